package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Narrow scroll bar look without arrow buttons: a transparent track and a rounded translucent
 * thumb.
 */
public class ThinScrollBarUI extends BasicScrollBarUI {
	/** The Control Panel is 8 px wider than its panes (MainFrame), room for this bar beside them. */
	private static final int THICKNESS = 8;

	@Override
	protected JButton createDecreaseButton(int orientation) {
		return createEmptyButton();
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return createEmptyButton();
	}

	private static JButton createEmptyButton() {
		JButton b = new JButton();
		Dimension none = new Dimension(0, 0);
		b.setPreferredSize(none);
		b.setMinimumSize(none);
		b.setMaximumSize(none);
		return b;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		if (scrollbar.getOrientation() == JScrollBar.VERTICAL)
			return new Dimension(THICKNESS, 48);
		return new Dimension(48, THICKNESS);
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		// The track stays transparent so the panel behind shows through.
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle r) {
		if (r.isEmpty() || !scrollbar.isEnabled())
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(isThumbRollover() ? new Color(0, 0, 0, 140) : new Color(0, 0, 0, 90));
		int arc = Math.min(r.width, r.height) - 2;
		g2.fillRoundRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2, arc, arc);
		g2.dispose();
	}
}
