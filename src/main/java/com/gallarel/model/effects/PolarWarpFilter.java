/*
 * Warps an image radially about its centre. For each output pixel, the distance from the centre is
 * raised to a power and divided by the half-diagonal. The source pixel at that new distance, at
 * the same angle, is then copied in. Because the exponent is just above 2, pixels near the centre
 * sample points even closer to it, which magnifies the middle.
 */
package com.gallarel.model.effects;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public final class PolarWarpFilter
{
	//=======================================================================
	// declarations
	//=======================================================================

	private int centerX;
	private int centerY;
	private double radius;
	private double exponent = 2.005;
	private int width;
	private int height;

	//=======================================================================
	// implementation
	//=======================================================================

	final public BufferedImage warp(BufferedImage image)
	{
		// Size and centre are kept in fields, so each call overwrites them.
		width = image.getWidth();
		height = image.getHeight();

		//Get the center coordinates
		centerX = width / 2;
		centerY = height / 2;

		//create a point for the center point
		Point center = new Point(0, 0); //this represents the center

		//calculate the radial scale
		double r1, r2;
		r1 = width * width;
		r2 = height * height;
		radius = Math.sqrt((r1 / 4) + (r2 / 4));

		//create a destination raster compatible with the original image data
		int[] currPixel = new int[4];
		WritableRaster orgRaster = image.getRaster();
		WritableRaster tmpRaster = orgRaster.createCompatibleWritableRaster();

		int x1, y1, xLookup, yLookup;
		for (x1 = 0; x1 < width; x1++)
		{
			for (y1 = 0; y1 < height; y1++)
			{
				double X = x1 - (centerX - 1);
				double Y = y1 - (centerY - 1);
				double theta = Math.atan2(Y, X);
				// This local radius shadows the field, which is why the field is reached through
				// this.radius below.
				double radius = center.distance(X, Y);
				r1 = Math.pow(radius, exponent);
				// For a 200x100 image, this.radius = sqrt(12500) ≈ 111.8, so an output pixel 50
				// right of centre gets 50^2.005 ≈ 2549.5 / 111.8 ≈ 22.8 and samples 22 pixels
				// right of centre.
				r2 = r1 / this.radius;
				xLookup = (int) (r2 * Math.cos(theta));
				yLookup = (int) (r2 * Math.sin(theta));
				xLookup += centerX - 1;
				yLookup += centerY - 1;
				// Lookups outside the image are skipped, leaving that output pixel at the zero
				// value the new raster starts with.
				if ((xLookup >= width) || (yLookup >= height) || (xLookup < 0) || (yLookup < 0))
					continue;
				orgRaster.getPixel(xLookup, yLookup, currPixel);
				tmpRaster.setPixel(x1, y1, currPixel);
			}
		}

		BufferedImage dest = new BufferedImage(image.getColorModel(), tmpRaster, true, null);
		return dest;
	}
}
