/*
 * Overlays many short diagonal lines on a copy of an image, each painted in the colour of the
 * source pixel at its centre, to give a scratched look. Positions and lengths come from
 * ShuffledRandom draws bounded by the image size.
 */
package com.gallarel.model.effects;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public final class ScratchFilter
{
	private int[] pixels;

	public ScratchFilter()
	{
		//Temp variable
		pixels = new int[4];
	}

	/**
	 * Add scratches to the image.
	 * @param image The original image.
	 * @return The modified image.
	 */
	final public BufferedImage scratch(BufferedImage image)
	{
		ShuffledRandom xRandom = new ShuffledRandom(0, image.getWidth() - 1);
		ShuffledRandom yRandom = new ShuffledRandom(0, image.getHeight() - 1);

		int type = image.getType();
		// BufferedImage cannot be constructed with TYPE_CUSTOM, so such images are copied into
		// ARGB instead.
		if (type == BufferedImage.TYPE_CUSTOM) type = BufferedImage.TYPE_INT_ARGB;
		WritableRaster raster = image.getRaster();
		BufferedImage fin = new BufferedImage(image.getWidth(), image.getHeight(), type);
		Color oldColor;
		Graphics2D g = fin.createGraphics();
		g.drawImage(image, 0, 0, null);
		// A 640x480 image gets 5% of 307200 = 15360 lines, each reaching up to min(20, (640/64)*2)
		// = 20 pixels from its centre; images narrower than 192 pixels use the floor of 5.
		int scratchCount = (int) ((image.getWidth() * image.getHeight()) * 0.05f);
		int maxLeng = Math.min(20, (image.getWidth() / 64) << 1);
		if (maxLeng < 5) maxLeng = 5;
		ShuffledRandom lengthRandom = new ShuffledRandom(1, maxLeng);
		int x;
		int y;
		int leng;

		for (int i = 0; i < scratchCount; i++)
		{
			x = xRandom.next();
			y = yRandom.next();
			leng = lengthRandom.next();
			raster.getPixel(x, y, pixels);
			// Single-band rasters are read through getRGB so the colour model supplies the colour;
			// three bands are taken as RGB and four as RGBA.
			if (raster.getNumBands() == 1)
			{
				oldColor = new Color(image.getRGB(x, y), true);
			}
			else if (raster.getNumBands() == 3)
			{
				oldColor = new Color(pixels[0], pixels[1], pixels[2]);
			}
			else
			{
				oldColor = new Color(pixels[0], pixels[1], pixels[2], pixels[3]);
			}

			g.setColor(oldColor);
			g.drawLine(x - leng, y + leng, x + leng, y - leng);
		}

		return fin;
	}
}
