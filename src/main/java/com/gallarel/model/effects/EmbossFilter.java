/*
 * Gives an image a raised, embossed look by running a 3x3 diagonal kernel through a ConvolveOp and
 * wrapping the resulting raster with the source's colour model.
 */
package com.gallarel.model.effects;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

public final class EmbossFilter
{
	private float[] kernel;
	private Kernel convolveKernel;

	public EmbossFilter()
	{
		//create an emboss kernel
		kernel = new float[]{-2.0f, 0.0f, 0.0f,
							 0.0f, 1.0f, 0.0f,
							 0.0f, 0.0f, 2.0f
							};
		// The weights sum to -2 + 1 + 2 = 1, so flat areas keep their value while changes along
		// the diagonal are amplified.
		this.convolveKernel = new Kernel(3, 3, kernel);
	}

	final public BufferedImage emboss(BufferedImage image)
	{
		WritableRaster inRaster = image.getRaster();
		WritableRaster inTranslatedRaster = inRaster.createWritableTranslatedChild(0, 0);
		//Apply the ConvolveOp
		ConvolveOp embose = new ConvolveOp(convolveKernel, ConvolveOp.EDGE_NO_OP, null);
		WritableRaster workingRaster = embose.filter(inTranslatedRaster, null);
		BufferedImage dest = new BufferedImage(image.getColorModel(), workingRaster, true, null);
		return dest;
	}

}
