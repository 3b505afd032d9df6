/*
 * Paints a small filled triangle, nine pixels square, pointing left, up, down or right. Its colour
 * is the foreground of the component given at construction, else that of the component being
 * painted, else dark gray. The constructors only store the direction and colour source; paintIcon
 * rebuilds the polygon from the icon's top-left corner on every call.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Small filled triangle pointing LEFT, RIGHT, NORTH or SOUTH (SwingConstants), drawn in the
 * foreground colour of the component it is painted on (or of the given component).
 */
public class ArrowIcon implements Icon {
	/**
	 * Both icon dimensions; the tip sits at m = SIZE / 2 = 4 pixels across.
	 */
	private static final int SIZE = 9;
	private int direction;
	private Component colorSource;

	public ArrowIcon(int direction) {
		this(direction, null);
	}

	public ArrowIcon(int direction, Component colorSource) {
		this.direction = direction;
		this.colorSource = colorSource;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Works on a copy so the antialiasing hint and colour do not leak into the caller's
		// Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Component src = colorSource != null ? colorSource : c;
		Color color = src != null ? src.getForeground() : Color.darkGray;
		g2.setColor(color == null ? Color.darkGray : color);
		Polygon p = new Polygon();
		int m = SIZE / 2;
		switch (direction) {
		case SwingConstants.LEFT:
		case SwingConstants.WEST:
			p.addPoint(x + SIZE - 2, y);
			p.addPoint(x + SIZE - 2, y + SIZE - 1);
			p.addPoint(x + 2, y + m);
			break;
		case SwingConstants.NORTH:
			p.addPoint(x, y + SIZE - 2);
			p.addPoint(x + SIZE - 1, y + SIZE - 2);
			p.addPoint(x + m, y + 2);
			break;
		case SwingConstants.SOUTH:
			p.addPoint(x, y + 2);
			p.addPoint(x + SIZE - 1, y + 2);
			p.addPoint(x + m, y + SIZE - 2);
			break;
		// Any other direction, RIGHT and EAST included, points right: at (0, 0) the points are (2,
		// 0), (2, 8) and (7, 4).
		default:
			p.addPoint(x + 2, y);
			p.addPoint(x + 2, y + SIZE - 1);
			p.addPoint(x + SIZE - 2, y + m);
			break;
		}
		g2.fillPolygon(p);
		g2.dispose();
	}

	public int getIconWidth() {
		return SIZE;
	}

	public int getIconHeight() {
		return SIZE;
	}
}
