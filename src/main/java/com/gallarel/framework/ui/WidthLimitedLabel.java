package com.gallarel.framework.ui;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A label whose preferred width is limited to a maximum.
 */
public final class WidthLimitedLabel extends JLabel {

	private int maxWidth;

	public WidthLimitedLabel(String text) {
		super(text);
	}

	public final void setMaxWidth(int max) {
		maxWidth = max;
	}

	/**
	 * The width is capped at maxWidth, which stays 0 until setMaxWidth is called. The height is
	 * unchanged.
	 */
	@Override
	public final Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		return new Dimension(Math.min(maxWidth, size.width), size.height);
	}
}
