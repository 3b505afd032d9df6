/*
 * Returns a left-to-right mirrored copy of the image; the source is only read.
 */
package com.gallarel.model.effects;

import java.awt.image.BufferedImage;

/**
 * Mirrors an image left to right.
 */
public final class MirrorEffect {

	public final BufferedImage apply(BufferedImage source) {
		int w = source.getWidth();
		BufferedImage dst = PixelOps.like(source);
		// Column x lands on column w-1-x; in a 4-wide image, 0 goes to 3.
		for (int y = 0; y < source.getHeight(); y++)
			for (int x = 0; x < w; x++)
				dst.setRGB(w - 1 - x, y, source.getRGB(x, y));
		return dst;
	}
}
