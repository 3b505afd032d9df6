/*
 * Recolours an image with a blue-toned gradient palette. The constructor builds a 256-entry colour
 * table into a static field, and applyPalette reads each pixel's 8-bit gray level as an index into
 * that table. The static method depends on that field, so an instance must be constructed before
 * the first applyPalette call.
 */
package com.gallarel.model.effects;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;

public final class BluePaletteFilter
{
	/**
	 * Shared by every instance and by the static applyPalette; only the constructor assigns it.
	 */
	private static IndexColorModel palette;

	public BluePaletteFilter()
	{
		Color c1a = new Color(200, 202, 236);
		Color c2a = new Color(90, 91, 108);
		Color c3a = new Color(31, 33, 47);
		int halfHeight = 128;

		Color[] colors = new Color[]{Color.black, c3a, c2a, c1a, Color.white};
		float steps = 4.0F;
		float[] dens = new float[]{1, 1, 1, 1};
		int j = 0;

		float[] proportionalSteps = new float[dens.length];
		for (int i = 0; i < proportionalSteps.length; i++)
		{
			proportionalSteps[i] = dens[i];
		}
		float total = 0.0F;
		for (int i = 0; i < proportionalSteps.length; i++)
		{
			proportionalSteps[i] = (proportionalSteps[i] / steps);
			proportionalSteps[i] = (proportionalSteps[i] * halfHeight * 2);
			proportionalSteps[i] = (int) proportionalSteps[i];
			total += proportionalSteps[i];
		}
		// Each of the four bands gets 1/4 of 256 = 64 entries, which totals exactly 256, so this
		// branch adds nothing here; with uneven weights it gives the truncation remainder to the
		// last band so all 256 slots are filled.
		if (total < halfHeight * 2)
		{
			proportionalSteps[proportionalSteps.length - 1] =
				(proportionalSteps[proportionalSteps.length - 1] + ((halfHeight * 2) - total));
		}

		float[] b = proportionalSteps;
		int[] cmap = new int[256];
		int steps2 = 0;
		// Band i fades from colors[i] to colors[i+1], so indices 0-63 run from black to c3a,
		// 64-127 from c3a to c2a, 128-191 from c2a to c1a and 192-255 from c1a to white.
		for (int i = 0; i < b.length; i++)
		{
			int densj = (int) b[i];
			int k = i + 1;
			int c1 = colors[i].getRGB();
			int c2 = colors[k].getRGB();
			int r1 = (c1 >> 16) & 0xff;
			int g1 = (c1 >> 8) & 0xff;
			int b1 = (c1) & 0xff;
			int r2 = (c2 >> 16) & 0xff;
			int g2 = (c2 >> 8) & 0xff;
			int b2 = (c2) & 0xff;
			float rinc = (r2 - r1);
			float ginc = (g2 - g1);
			float binc = (b2 - b1);
			// Dividing by densj - 1 makes the last entry of a band land on that band's end colour.
			if (densj > 1)
			{
				rinc /= (float) (densj - 1);
				ginc /= (float) (densj - 1);
				binc /= (float) (densj - 1);
			}

			for (j = 0; j < densj; j++)
			{
				// Index 32 lies in the first band, so red is 0 + (int)(31/63 * 32) = 15, green is
				// 16 and blue is 23, giving an opaque (15, 16, 23).
				cmap[steps2 + j] = (0xff << 24) |
								   ((r1 + (int) (rinc * j)) << 16) |
								   ((g1 + (int) (ginc * j)) << 8) |
								   ((b1 + (int) (binc * j)) << 0);
			}
			steps2 += densj;
		}

		// Each constructor call replaces the shared palette; the model has no alpha and no
		// transparent index.
		palette = new IndexColorModel(8, 256, cmap, 0, false, -1, DataBuffer.TYPE_BYTE);
	}

	public static BufferedImage applyPalette(BufferedImage img)
	{
		// Convert to 8-bit grayscale so the raster can be read through the palette
		if (img.getType() != BufferedImage.TYPE_BYTE_GRAY)
		{
			BufferedImage temp =
				new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			Graphics2D tempg = temp.createGraphics();
			tempg.drawImage(img, 0, 0, null);
			tempg.dispose();
			img = temp;
		}
		// The gray raster is wrapped, not copied, so its 0-255 samples act directly as palette
		// indices.
		BufferedImage temp2 = new BufferedImage(palette, img.getRaster(), true, null);
		// Apply new palette to ensure smooth color range. 
		BufferedImage fin =
			new BufferedImage(temp2.getWidth(), temp2.getHeight(), BufferedImage.TYPE_INT_ARGB);
		// Drawing the indexed image into a fresh ARGB image turns the palette indices into real
		// colours, so the result no longer depends on the static palette or the gray raster.
		Graphics2D tempg2 = fin.createGraphics();
		tempg2.drawImage(temp2, 0, 0, null);
		tempg2.dispose();
		temp2.flush();
		return fin;
	}
}
