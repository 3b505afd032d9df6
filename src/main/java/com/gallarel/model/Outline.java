package com.gallarel.model;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Represent a border around an object
 */
public final class Outline {

	private Color color = Color.WHITE;

	private boolean filled = false;

	private int width = 10;

	private int extraWidth;

	private int extraHeight;

	/**
	 * Sets the color of the outline.
	 */
	public final void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Gets the color of the outline.
	 */
	public final Color getColor() {
		return color;
	}

	/**
	 * Sets the width of the outline region.
	 */
	public final void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Gets the width of the outline region.
	 */
	public final int getWidth() {
		return width;
	}

	public final void setExtraWidth(int extraWidth) {
		this.extraWidth = extraWidth;
	}

	public final void setExtraHeight(int h) {
		extraHeight = h;
	}

	/**
	 * Outlines the specified region of the graphics.
	 */
	public final void paintOutline(Graphics g, int absoluteX, int absoluteY) {
		Graphics2D g2d = (Graphics2D) g;
		// Fills a solid block reaching width pixels past each side of the origin. With width 10,
		// extras 100x50 and origin (20,30), it fills (10,20,120,70). Content drawn afterwards
		// covers the centre.
		Rectangle bounds = new Rectangle(absoluteX - width, absoluteY - width,
				(width * 2) + extraWidth, (width * 2) + extraHeight);

		g2d.setColor(color);
		g2d.fill(bounds);
	}

	@Override
	public final String toString() {
		return "Outline = " + filled + " Width " + width + " Color "
				+ color.toString();
	}
}
