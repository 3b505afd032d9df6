package com.gallarel.editor.dnd;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Glass pane that draws a translucent picture of the dragged item under the pointer while a
 * drag is in progress. It tracks the area painted last so only that needs repainting.
 */
public class GlassPane extends JComponent {
	private Image image;
	private int count;
	private Point location = new Point();
	private Rectangle dirty = new Rectangle();

	public GlassPane() {
		setOpaque(false);
	}

	/**
	 * Sets the picture that follows the pointer and the number of items dragged (a badge is drawn
	 * above 1); a null picture ends the drawing.
	 */
	public void setDragData(Image image, int count) {
		this.image = image;
		this.count = count;
		Rectangle old = new Rectangle(dirty);
		dirty = imageBounds();
		repaint(old.union(dirty));
	}

	/** Moves the picture so it is centred on p (glass pane coordinates). */
	public void updatePosition(Point p) {
		Rectangle old = imageBounds();
		location = new Point(p);
		dirty = old.union(imageBounds());
	}

	/** Places the picture at the drop point. */
	public void setDropPoint(Point p) {
		updatePosition(p);
	}

	/** Area covering the picture's previous and current places. */
	public Rectangle getDirtyRegion() {
		return new Rectangle(dirty);
	}

	public Rectangle getDirtyRect() {
		return getDirtyRegion();
	}

	private Rectangle imageBounds() {
		if (image == null)
			return new Rectangle(location.x, location.y, 0, 0);
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		return new Rectangle(location.x - w / 2 - 2, location.y - h / 2 - 6, w + 24, h + 20);
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (image == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		int x = location.x - w / 2;
		int y = location.y - h / 2;
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		g2.drawImage(image, x, y, null);
		if (count > 1) {
			g2.setComposite(AlphaComposite.SrcOver);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(new Color(200, 30, 30));
			g2.fillOval(x + w - 6, y - 6, 18, 18);
			g2.setColor(Color.white);
			g2.setFont(new Font("Dialog", Font.BOLD, 10));
			g2.drawString(String.valueOf(count), x + w - 1, y + 7);
		}
		g2.dispose();
	}
}
