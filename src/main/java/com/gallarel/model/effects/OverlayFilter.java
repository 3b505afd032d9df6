package com.gallarel.model.effects;

import java.awt.image.BufferedImage;

/**
 * The negative effect (code 3): every colour channel becomes 255 minus its value; alpha is kept.
 */
public final class OverlayFilter {

	private static final int[] NEGATIVE = new int[256];

	static {
		for (int i = 0; i < 256; i++)
			NEGATIVE[i] = 255 - i;
	}

	public final BufferedImage apply(BufferedImage source) {
		return PixelOps.mapChannels(source, NEGATIVE);
	}
}
