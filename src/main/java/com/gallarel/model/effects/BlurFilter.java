/*
 * Softens an image with a 3x3 box blur. The constructor builds the kernel once, and blur runs a
 * ConvolveOp over the image's raster and wraps the result with the source's colour model.
 */
package com.gallarel.model.effects;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

public final class BlurFilter
{
	private float[] kernel;
	private Kernel convolveKernel;

	public BlurFilter()
	{
		//create a blur kernel
		kernel = new float[]{1.0f / 9, 1.0f / 9, 1.0f / 9, 1.0f / 9, 1.0f / 9, 1.0f / 9, 1.0f / 9,
							 1.0f / 9, 1.0f / 9
							};
		this.convolveKernel = new Kernel(3, 3, kernel);
	}

	final public BufferedImage blur(BufferedImage image)
	{
		WritableRaster inRaster = image.getRaster();
		WritableRaster inTranslatedRaster = inRaster.createWritableTranslatedChild(0, 0);
		//Apply the ConvolveOp
		ConvolveOp blur = new ConvolveOp(convolveKernel, ConvolveOp.EDGE_NO_OP, null);
		// EDGE_NO_OP copies the one-pixel border unchanged; every other sample becomes the average
		// of its 3x3 neighbourhood in each band.
		WritableRaster workingRaster = blur.filter(inTranslatedRaster, null);
		BufferedImage dest = new BufferedImage(image.getColorModel(), workingRaster, true, null);
		return dest;
	}

}
