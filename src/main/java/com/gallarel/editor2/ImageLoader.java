package com.gallarel.editor2;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reads an image file (JPEG, PNG, ...) into a BufferedImage.
 */
public final class ImageLoader {

	private ImageLoader() {
	}

	/**
	 * Loads the image; an unreadable or unsupported file raises IOException.
	 */
	public static BufferedImage load(File file) throws IOException {
		BufferedImage image = ImageIO.read(file);
		if (image == null) {
			throw new IOException("Unsupported image format: " + file.getAbsolutePath());
		}
		return image;
	}
}
