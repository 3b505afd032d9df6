package com.gallarel.framework;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Picture of the dragged cell of a ReorderableList that follows the mouse during the drag, with
 * the grab point kept under the pointer.
 */
final class DragImage
{
	private JWindow window;
	private Point grabOffset;
	private ReorderableList owner;

	DragImage(ReorderableList owner, int index, Point pressPoint)
	{
		this.owner = owner;
		Rectangle cell = index >= 0 ? owner.list.getCellBounds(index, index) : null;
		if (cell == null || cell.width <= 0 || cell.height <= 0)
		{
			return;
		}
		BufferedImage image = new BufferedImage(cell.width, cell.height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.createGraphics();
		g.translate(-cell.x, -cell.y);
		owner.list.paint(g);
		g.dispose();

		grabOffset = new Point(pressPoint.x - cell.x, pressPoint.y - cell.y);
		window = new JWindow(SwingUtilities.getWindowAncestor(owner.list));
		window.getContentPane().add(new JLabel(new ImageIcon(image)));
		window.pack();
		moveTo(pressPoint);
		window.setVisible(true);
	}

	/** Moves the picture to the point, given in list coordinates. */
	void moveTo(Point pt)
	{
		if (window == null)
		{
			return;
		}
		Point screen = new Point(pt);
		SwingUtilities.convertPointToScreen(screen, owner.list);
		window.setLocation(screen.x - grabOffset.x, screen.y - grabOffset.y);
	}

	/** Removes the picture. */
	void close()
	{
		if (window != null)
		{
			window.dispose();
			window = null;
		}
	}
}
