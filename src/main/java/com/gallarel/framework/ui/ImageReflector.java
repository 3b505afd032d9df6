package com.gallarel.framework.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Adds a mirrored, fading reflection below an image.
 */
final class ImageReflector {
	private ImageReflector() {
	}

	/**
	 * A new image, 1.5 times as tall: the original on top and below it the lower half of its
	 * mirror image, fading from 40% to transparent.
	 */
	static BufferedImage createReflection(BufferedImage image) {
		int w = image.getWidth();
		int h = image.getHeight();
		int rh = h / 2;
		BufferedImage result = new BufferedImage(w, h + rh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, 0, 0, null);

		BufferedImage reflection = new BufferedImage(w, rh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D rg = reflection.createGraphics();
		// Mirrored: the bottom rows of the image come first.
		rg.drawImage(image, 0, 0, w, rh, 0, h, w, h - rh, null);
		rg.setComposite(AlphaComposite.DstIn);
		rg.setPaint(new GradientPaint(0, 0, new Color(0f, 0f, 0f, 0.4f), 0, rh, new Color(0f, 0f, 0f, 0f)));
		rg.fillRect(0, 0, w, rh);
		rg.dispose();

		g.drawImage(reflection, 0, h, null);
		g.dispose();
		return result;
	}
}
