/*
 * Brightens an image's colour channels through a 256-entry gamma lookup table and writes them into
 * a new image of the same type. TYPE_INT_RGB images take a three-band path. Every other type is
 * read as four bands, with the fourth band copied through.
 */
package com.gallarel.model.effects;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public final class GammaFilter
{
	final public BufferedImage gamma(BufferedImage source)
	{
		if (source.getType() == BufferedImage.TYPE_INT_RGB)
		{
			double gamma = 0.7692307692307692;
			float gammaconst = 255;
			byte gammaLUT[] = new byte[256];
			int i;

			// Each entry is 255 * (i/255)^gamma; with an exponent below 1, dark and middle values
			// are lifted, so entry 64 becomes 255 * 0.251^0.769 ≈ 88.
			for (i = 0; i < 256; i++)
			{
				gammaLUT[i] =
					(byte) (gammaconst * Math.pow(i / (double) gammaconst, gamma));
			}

			// RGB images have no alpha band
			int[] inPixels = new int[3];
			int[] outPixels = new int[3];

			BufferedImage dest =
				new BufferedImage(source.getWidth(), source.getHeight(), source.getType());

			WritableRaster inRaster = source.getRaster();
			WritableRaster outRaster = dest.getRaster();

			// The source is only read; each pixel of dest is written exactly once.
			for (int x = 0; x < source.getWidth(); x++)
			{
				for (int y = 0; y < source.getHeight(); y++)
				{
					inRaster.getPixel(x, y, inPixels);
					outPixels[0] = gammaLUT[inPixels[0]];
					outPixels[1] = gammaLUT[inPixels[1]];
					outPixels[2] = gammaLUT[inPixels[2]];
					outRaster.setPixel(x, y, outPixels);
				}
			}
			return dest;
		}
		else
		{
			double gamma = 0.7692307692307692;
			float gammaconst = 255;
			byte gammaLUT[] = new byte[256];
			int i;

			for (i = 0; i < 256; i++)
			{
				gammaLUT[i] = (byte) (gammaconst * Math.pow(i / (double) gammaconst, gamma));
			}

			int[] inPixels = new int[4];
			int[] outPixels = new int[4];

			BufferedImage dest =
				new BufferedImage(source.getWidth(), source.getHeight(), source.getType());

			WritableRaster inRaster = source.getRaster();
			WritableRaster outRaster = dest.getRaster();

			for (int x = 0; x < source.getWidth(); x++)
			{
				for (int y = 0; y < source.getHeight(); y++)
				{
					inRaster.getPixel(x, y, inPixels);
					outPixels[0] = gammaLUT[inPixels[0]];
					outPixels[1] = gammaLUT[inPixels[1]];
					outPixels[2] = gammaLUT[inPixels[2]];
					// The fourth band, alpha in ARGB images, is passed through unchanged.
					outPixels[3] = inPixels[3];
					outRaster.setPixel(x, y, outPixels);
				}
			}
			return dest;
		}
	}
}
