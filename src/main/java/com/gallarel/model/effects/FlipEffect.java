/*
 * Returns an upside-down copy of the image; the source is only read.
 */
package com.gallarel.model.effects;

import java.awt.image.BufferedImage;

/**
 * Flips an image upside down.
 */
public final class FlipEffect {

	public final BufferedImage apply(BufferedImage source) {
		int h = source.getHeight();
		BufferedImage dst = PixelOps.like(source);
		// Row y lands on row h-1-y; in 3 rows, 0 goes to 2.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < source.getWidth(); x++)
				dst.setRGB(x, h - 1 - y, source.getRGB(x, y));
		return dst;
	}
}
