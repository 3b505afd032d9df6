/*
 * Converts an image to gray by replacing the first three bands of each pixel with a weighted
 * luminance. The result is written into a fresh raster, so the input stays unchanged.
 */
package com.gallarel.model.effects;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public final class GrayscaleFilter
{
	final public static BufferedImage grayscale(BufferedImage image)
	{
		int width = image.getWidth();
		int height = image.getHeight();

		int[] pixel = new int[4];
		WritableRaster raster = image.getRaster();

		WritableRaster tmpRaster = raster.createCompatibleWritableRaster();
		int y;
		for (int x = 0; x < width; x++)
		{
			for (y = 0; y < height; y++)
			{
				raster.getPixel(x, y, pixel);
				// Weighted luminance
				int gray = (int) ((pixel[0] * 0.299f) + (pixel[1] * 0.587f) + (pixel[2] * 0.114f));
				pixel[0] = gray;
				pixel[1] = gray;
				pixel[2] = gray;
				tmpRaster.setPixel(x, y, pixel);
			}
		}
		BufferedImage dest = new BufferedImage(image.getColorModel(), tmpRaster, true, null);
		return dest;
	}
}
