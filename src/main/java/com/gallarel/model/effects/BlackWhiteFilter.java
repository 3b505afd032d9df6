package com.gallarel.model.effects;

import java.awt.image.BufferedImage;

/**
 * The darken effect (code 4): every colour channel is scaled to 80 percent; alpha is kept.
 */
public final class BlackWhiteFilter {

	private static final int[] DARKEN = new int[256];

	static {
		for (int i = 0; i < 256; i++)
			DARKEN[i] = PixelOps.clamp(i * 0.8);
	}

	public static BufferedImage apply(BufferedImage source) {
		return PixelOps.mapChannels(source, DARKEN);
	}
}
