package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Title or status strip docked to the top or bottom edge of a panel. It paints a soft vertical
 * gradient and a separator line on the edge that faces the panel's content.
 */
public class AlignedPanel extends JPanel {
	private DockSide side;

	public AlignedPanel(LayoutManager layout, DockSide side) {
		super(layout);
		this.side = side;
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		int w = getWidth();
		int h = getHeight();
		Color base = UIManager.getColor("Panel.background");
		if (base == null)
			base = Color.lightGray;
		Color light = new Color(255, 255, 255, 90);
		Color dark = new Color(0, 0, 0, 25);
		// The lighter end is at the docked edge.
		if (side == DockSide.TOP)
			g2.setPaint(new GradientPaint(0, 0, light, 0, h, dark));
		else
			g2.setPaint(new GradientPaint(0, 0, dark, 0, h, light));
		g2.fillRect(0, 0, w, h);
		g2.setColor(base.darker());
		if (side == DockSide.TOP)
			g2.drawLine(0, h - 1, w, h - 1);
		else
			g2.drawLine(0, 0, w, 0);
		g2.dispose();
		super.paintComponent(g);
	}
}
