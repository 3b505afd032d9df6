package com.gallarel.model.effects;

import java.awt.image.BufferedImage;

/**
 * Helpers shared by the per-pixel filters: a destination image like the source, and the
 * recombining of colour channels with the source alpha.
 */
final class PixelOps {

	private PixelOps() {
	}

	/** A new image of the source's size and type (ARGB for custom types). */
	static BufferedImage like(BufferedImage src) {
		int type = src.getType();
		if (type == BufferedImage.TYPE_CUSTOM || type == BufferedImage.TYPE_BYTE_INDEXED
				|| type == BufferedImage.TYPE_BYTE_BINARY)
			type = src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		return new BufferedImage(src.getWidth(), src.getHeight(), type);
	}

	/** Maps every colour channel of every pixel through the 256-entry table; alpha is kept. */
	static BufferedImage mapChannels(BufferedImage src, int[] table) {
		BufferedImage dst = like(src);
		for (int y = 0; y < src.getHeight(); y++) {
			for (int x = 0; x < src.getWidth(); x++) {
				int argb = src.getRGB(x, y);
				int a = argb >>> 24;
				int r = table[(argb >> 16) & 0xff];
				int g = table[(argb >> 8) & 0xff];
				int b = table[argb & 0xff];
				dst.setRGB(x, y, (a << 24) | (r << 16) | (g << 8) | b);
			}
		}
		return dst;
	}

	static int clamp(double v) {
		return v < 0 ? 0 : (v > 255 ? 255 : (int) Math.round(v));
	}
}
