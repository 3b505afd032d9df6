package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Title band at the top of a dialog or of a section of it: a bold title over a light gradient,
 * with a fine line below.
 */
public class HeaderPanel extends JPanel {
	private JLabel titleLabel;
	private int titleHeight = -1;

	public HeaderPanel(String title) {
		super(new BorderLayout());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 14f));
		add(titleLabel, BorderLayout.CENTER);
	}

	public HeaderPanel(String title, Font titleFont) {
		this(title);
		if (titleFont != null)
			titleLabel.setFont(titleFont);
	}

	/**
	 * Fixes the height of the band; its width stays the preferred width.
	 */
	public void setTitleHeight(int height) {
		titleHeight = height;
		revalidate();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (titleHeight > 0 && !isPreferredSizeSet())
			d.height = titleHeight;
		return d;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, new Color(255, 255, 255, 120), 0, getHeight(), new Color(255, 255, 255, 0)));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setColor(new Color(0, 0, 0, 40));
		g2.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
		g2.dispose();
		super.paintComponent(g);
	}
}
