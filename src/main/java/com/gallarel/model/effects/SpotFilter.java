package com.gallarel.model.effects;

import java.awt.image.BufferedImage;

/**
 * The mirror effect (code 12): the image turned left to right.
 */
public final class SpotFilter {

	public static BufferedImage apply(BufferedImage source) {
		return new MirrorEffect().apply(source);
	}
}
