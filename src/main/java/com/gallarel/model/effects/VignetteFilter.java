/*
 * Copies the source into an ARGB image and then masks it with a NoiseGenerator image. The result
 * keeps the source colours but takes its transparency from the mask.
 */
package com.gallarel.model.effects;

import com.gallarel.util.NoiseGenerator;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Masks an image with a generated image using the DstIn composite.
 */
public final class VignetteFilter
{
	public static BufferedImage vignette(BufferedImage src)
	{
		int w = src.getWidth();
		int h = src.getHeight();
		BufferedImage target =
			new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) target.getGraphics();
		g.drawImage(src, 0, 0, w, h, null);
		BufferedImage noise =
			NoiseGenerator.generate(w, h, 0.05f);
		Composite comp = g.getComposite();
		// DstIn scales each target pixel by the mask's alpha and ignores the mask's colours; the
		// earlier composite is restored afterwards.
		g.setComposite(AlphaComposite.DstIn);
		g.drawImage(noise, 0, 0, w, h, null);
		g.setComposite(comp);
		return target;
	}
}
