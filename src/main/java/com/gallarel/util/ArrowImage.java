/*
 * Draws one filled, antialiased dark-gray triangle into a transparent ARGB image of the given size
 * at construction; afterwards it is used like any other BufferedImage.
 */
package com.gallarel.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A small transparent image of a filled arrow; direction 1 points right, 2 points left.
 */
public final class ArrowImage extends BufferedImage {

	public static final int RIGHT = 1;
	public static final int LEFT = 2;

	public ArrowImage(int width, int height, int direction) {
		super(width, height, BufferedImage.TYPE_INT_ARGB);
		Polygon arrow = new Polygon();
		// Any direction other than LEFT draws the right-pointing arrow, and the tip sits at
		// mid-height: width 8, height 9 gives LEFT corners (7,0), (0,4) and (7,8).
		if (direction == LEFT) {
			arrow.addPoint(width - 1, 0);
			arrow.addPoint(0, height / 2);
			arrow.addPoint(width - 1, height - 1);
		} else {
			arrow.addPoint(0, 0);
			arrow.addPoint(width - 1, height / 2);
			arrow.addPoint(0, height - 1);
		}
		Graphics2D g = createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.DARK_GRAY);
		g.fillPolygon(arrow);
		g.dispose();
	}
}
