package com.gallarel.model.effects;

import java.awt.image.BufferedImage;

/**
 * The flip effect (code 13): the image turned upside down.
 */
public final class TintFilter {

	public static BufferedImage apply(BufferedImage source) {
		return new FlipEffect().apply(source);
	}
}
