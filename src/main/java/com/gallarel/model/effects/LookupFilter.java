/*
 * Applies a tone change in three stages: each colour band is remapped through the LookupTable's
 * table, the OverlayFilter is applied to that result, and the image is then converted to gray.
 */
package com.gallarel.model.effects;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/*
 *    Color manipulation components.
 */
public final class LookupFilter
{
	public static BufferedImage apply(BufferedImage storedImage)
	{
		LookupTable lookup = new LookupTable();
		OverlayFilter ov = new OverlayFilter();
		new GrayscaleFilter();
		BufferedImage result;

		// Indexed images are returned as they are, which also skips the overlay and grayscale
		// steps.
		if (storedImage.getType() == BufferedImage.TYPE_BYTE_INDEXED)
			return storedImage;
		else
		{
			int i;
			int j;

			int[] inPixels = new int[4];
			int[] outPixels = new int[4];

			BufferedImage dest =
				new BufferedImage(storedImage.getWidth(), storedImage.getHeight(), storedImage.getType());

			WritableRaster inRaster = storedImage.getRaster();
			WritableRaster outRaster = dest.getRaster();

			for (i = 0; i < storedImage.getWidth(); i++)
			{
				for (j = 0; j < storedImage.getHeight(); j++)
				{
					inRaster.getPixel(i, j, inPixels);
					outPixels[0] = lookup.table[inPixels[0]];
					outPixels[1] = lookup.table[inPixels[1]];
					outPixels[2] = lookup.table[inPixels[2]];
					// The fourth band is copied unchanged, so alpha survives the remap.
					outPixels[3] = inPixels[3];
					outRaster.setPixel(i, j, outPixels);
				}
			}

			result = dest;
		}

		result = ov.apply(result);
		result = GrayscaleFilter.grayscale(result);
		return result;
	}
}
