package com.gallarel.util;

import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * Makes vignette masks: an image whose alpha is 1 in the middle and falls off towards the edges
 * and corners, with a little random noise added so the fall-off shows no bands.
 */
public final class NoiseGenerator {

	private NoiseGenerator() {
	}

	/**
	 * A width x height mask; noise is the largest random change of alpha (0.05 is five percent).
	 * The same size gives the same mask.
	 */
	public static BufferedImage generate(int width, int height, float noise) {
		BufferedImage mask = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Random random = new Random(31L * width + height);
		double cx = width / 2.0;
		double cy = height / 2.0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double dx = (x + 0.5 - cx) / cx;
				double dy = (y + 0.5 - cy) / cy;
				// 0 in the middle, 1 at the middle of each edge, about 1.41 in the corners
				double d = Math.sqrt(dx * dx + dy * dy);
				double t = Math.min(1, Math.max(0, (d - 0.5) / 0.9));
				double alpha = 1 - t * t * (3 - 2 * t);
				alpha += (random.nextFloat() * 2 - 1) * noise;
				int a = (int) Math.round(Math.min(1, Math.max(0, alpha)) * 255);
				mask.setRGB(x, y, (a << 24) | 0xffffff);
			}
		}
		return mask;
	}
}
