package com.gallarel.model.effects;

import java.awt.image.BufferedImage;

/**
 * The gamma effect (code 6): gamma 1.3 on every colour channel, which deepens the midtones (128
 * becomes about 104) and keeps black and white; alpha is kept.
 */
public final class InvertFilter {

	private static final int[] GAMMA = new int[256];

	static {
		for (int i = 0; i < 256; i++)
			GAMMA[i] = PixelOps.clamp(255.0 * Math.pow(i / 255.0, 1.3));
	}

	public final BufferedImage apply(BufferedImage source) {
		return PixelOps.mapChannels(source, GAMMA);
	}
}
