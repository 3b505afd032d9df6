package com.gallarel.model;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * Settings of a drop shadow (colour, offset, opacity 0-1, blur 0-1) and of the size of what casts
 * it, and the drawing of the shadow an image casts. Also used for a picture's mat, of which only
 * colour and width count.
 */
public class Shadow {

	/** Margin around the blurred shadow so the blur is not cut off. */
	private static final int MARGIN = 40;

	private BufferedImage cache;
	private BufferedImage cacheSource;
	private String cacheKey;

	private Color color = Color.BLACK;
	private Point offset = new Point(5, 5);
	private float opacity = 0.65f;
	private float blur = 0.07f;
	private int width;
	private int height;

	public final Color getColor() {
		return color;
	}

	public final void setColor(Color color) {
		this.color = color;
	}

	public final Color getShadowColor() {
		return color;
	}

	public final void setShadowColor(Color color) {
		this.color = color;
	}

	public final Point getOffset() {
		return new Point(offset);
	}

	public final void setOffset(Point offset) {
		this.offset = new Point(offset);
	}

	public final float getOpacity() {
		return opacity;
	}

	public final void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public final float getBlur() {
		return blur;
	}

	public final void setBlur(float blur) {
		this.blur = blur;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Draws the shadow of the image (its opaque parts, in the shadow colour, blurred) as the image
	 * would be drawn at x, y scaled to width by height (the image size when unset), moved by the
	 * offset and at the shadow's opacity.
	 */
	public final void paint(BufferedImage image, Graphics g, int x, int y) {
		if (image == null)
			return;
		int w = width > 0 ? width : image.getWidth();
		int h = height > 0 ? height : image.getHeight();
		String key = w + "x" + h + ":" + color.getRGB() + ":" + blur;
		if (cache == null || cacheSource != image || !key.equals(cacheKey)) {
			BufferedImage mask = new BufferedImage(w + 2 * MARGIN, h + 2 * MARGIN, BufferedImage.TYPE_INT_ARGB);
			Graphics2D mg = mask.createGraphics();
			mg.drawImage(image, MARGIN, MARGIN, w, h, null);
			mg.setComposite(AlphaComposite.SrcIn);
			mg.setColor(color);
			mg.fillRect(0, 0, mask.getWidth(), mask.getHeight());
			mg.dispose();
			int size = Math.max(1, Math.min((int) (blur * 100.0f), MARGIN));
			float[] weights = new float[size * size];
			for (int i = 0; i < weights.length; i++)
				weights[i] = 1f / weights.length;
			cache = size > 1 ? new ConvolveOp(new Kernel(size, size, weights), ConvolveOp.EDGE_NO_OP, null).filter(mask, null)
					: mask;
			cacheSource = image;
			cacheKey = key;
		}
		Graphics2D g2 = (Graphics2D) g;
		Composite old = g2.getComposite();
		if (opacity >= 0f && opacity < 1f)
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		g2.drawImage(cache, x - MARGIN + offset.x, y - MARGIN + offset.y, null);
		g2.setComposite(old);
	}
}
