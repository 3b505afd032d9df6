package com.gallarel.model.effects;

/**
 * The tone curve of the sketch effect: a steep contrast curve around the middle grey that pushes
 * tones toward black and white. It has an entry for every sample value 0 to 255.
 */
public final class LookupTable {

	public final int[] table = new int[256];

	public LookupTable() {
		for (int i = 0; i < 256; i++)
			table[i] = PixelOps.clamp((i - 128) * 2.5 + 128);
	}
}
