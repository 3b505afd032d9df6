/*
 * Paints solid bands of one thickness on the edges whose bits are set, and reports insets that
 * match exactly those edges, so a component's content sits inside only the painted sides.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Line border drawn on a chosen set of edges (TOP, LEFT, BOTTOM, RIGHT, or-ed together; DEFAULT is
 * all four).
 */
public class EdgeBorder extends AbstractBorder {
	public static final int TOP = 1;
	public static final int LEFT = 2;
	public static final int BOTTOM = 4;
	public static final int RIGHT = 8;
	public static final int DEFAULT = TOP | LEFT | BOTTOM | RIGHT;

	private int edges;
	private int thickness;
	private Color color;

	public EdgeBorder(int edges, int thickness, Color color) {
		this.edges = edges;
		this.thickness = thickness;
		this.color = color;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color old = g.getColor();
		// With a null colour the border follows the component's current foreground each time it
		// paints.
		g.setColor(color != null ? color : c.getForeground());
		if ((edges & TOP) != 0)
			g.fillRect(x, y, width, thickness);
		if ((edges & BOTTOM) != 0)
			g.fillRect(x, y + height - thickness, width, thickness);
		if ((edges & LEFT) != 0)
			g.fillRect(x, y, thickness, height);
		// Corner squares where two chosen edges meet are filled twice; width 100 with thickness 2
		// starts the right band at x + 98.
		if ((edges & RIGHT) != 0)
			g.fillRect(x + width - thickness, y, thickness, height);
		// Puts back the caller's colour so later painting on the shared Graphics is unchanged.
		g.setColor(old);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// TOP|LEFT with thickness 2 yields insets of top 2, left 2, bottom 0, right 0.
		insets.top = (edges & TOP) != 0 ? thickness : 0;
		insets.left = (edges & LEFT) != 0 ? thickness : 0;
		insets.bottom = (edges & BOTTOM) != 0 ? thickness : 0;
		insets.right = (edges & RIGHT) != 0 ? thickness : 0;
		return insets;
	}
}
