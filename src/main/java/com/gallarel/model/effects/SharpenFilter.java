package com.gallarel.model.effects;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

/**
 * Sharpens with a 3x3 kernel whose weights sum to 1 (4 - 4*0.75), so flat areas keep their
 * brightness.
 */
public final class SharpenFilter
{
	private float[] kernel;
	private Kernel convolveKernel;

	public SharpenFilter()
	{
		//Create a sharpen kernel
		kernel = new float[]{0, -0.75f, 0, -0.75f, 4, -0.75f, 0, -0.75f, 0};
		this.convolveKernel = new Kernel(3, 3, kernel);
	}

	final public BufferedImage sharpen(BufferedImage image)
	{
		WritableRaster inRaster = image.getRaster();
		// The BufferedImage built below needs a raster with its origin at 0,0.
		WritableRaster inTranslatedRaster = inRaster.createWritableTranslatedChild(0, 0);
		//Apply the ConvolveOp
		ConvolveOp sharpen = new ConvolveOp(convolveKernel, ConvolveOp.EDGE_NO_OP, null);
		// EDGE_NO_OP copies the one-pixel border unchanged.
		WritableRaster workingRaster = sharpen.filter(inTranslatedRaster, null);
		BufferedImage dest = new BufferedImage(image.getColorModel(), workingRaster, true, null);
		return dest;
	}

}
