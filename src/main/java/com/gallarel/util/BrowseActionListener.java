package com.gallarel.util;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Quarter-turn image transforms by code: 20 turns the image 90 degrees to the left
 * (counter-clockwise), 21 turns it 90 degrees to the right (clockwise). Other codes return the
 * image unchanged.
 */
public final class BrowseActionListener {

	public static final int ROTATE_LEFT = 20;
	public static final int ROTATE_RIGHT = 21;

	private BrowseActionListener() {
	}

	/** A new image turned by a quarter turn as the code says. */
	public static BufferedImage rotate(BufferedImage image, int code) {
		if (image == null || (code != ROTATE_LEFT && code != ROTATE_RIGHT)) {
			return image;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB
				: image.getType();
		BufferedImage result = new BufferedImage(h, w, type);
		AffineTransform at = new AffineTransform();
		if (code == ROTATE_RIGHT) {
			at.translate(h, 0);
			at.quadrantRotate(1);
		} else {
			at.translate(0, w);
			at.quadrantRotate(-1);
		}
		Graphics2D g = result.createGraphics();
		g.drawImage(image, at, null);
		g.dispose();
		return result;
	}

	public static BufferedImage rotateImage(BufferedImage image, int code) {
		return rotate(image, code);
	}

	public static BufferedImage transform(BufferedImage image, int code) {
		return rotate(image, code);
	}

	public static BufferedImage scaleImage(BufferedImage image, int code) {
		return rotate(image, code);
	}
}
