/*
 * Checks FilterDispatcher's effect codes pixel by pixel on small known images, and ImageActions'
 * quarter turns on a cropped photo, without starting the editor. sample's six colours make each
 * result predictable: the negative of grey 128 is 255 - 128 = 127, and 80 percent of 128 is 102.4,
 * stored as 102. Exact values are compared where an effect is fixed, ranges and orderings where it
 * is a curve. Applying a code to an ImageObject holder must also match applying it to the image.
 */
package com.gallarel.photo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.gallarel.framework.ImageActions;
import com.gallarel.model.ImageObject;
import com.gallarel.model.effects.FilterDispatcher;

/** The rules the photo tools rest on: what each effect code does to a known image, and the crop under quarter turns. */
class FilterRulesTest {

	/** 3 x 2: top row grey 128, red, white; bottom row black, green, blue. */
	private static BufferedImage sample() {
		BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		int[] px = { 0x808080, 0xff0000, 0xffffff, 0x000000, 0x00ff00, 0x0000ff };
		// i % 3 is the column and i / 3 the row, so i = 4 puts green at (1, 1).
		for (int i = 0; i < 6; i++)
			img.setRGB(i % 3, i / 3, px[i]);
		return img;
	}

	private static int[] rgb(BufferedImage img, int x, int y) {
		int v = img.getRGB(x, y);
		return new int[] { (v >> 16) & 0xff, (v >> 8) & 0xff, v & 0xff };
	}

	private static BufferedImage apply(int code) {
		// Each call filters a fresh sample, so an effect that changes its input cannot affect the
		// next assertion.
		return FilterDispatcher.applyToImage(sample(), code);
	}

	@Test
	void toneEffectsChangeEachPixelAsTheirLabelSays() {
		assertArrayEquals(new int[] { 127, 127, 127 }, rgb(apply(3), 0, 0), "3 Neg");
		// Red (255, 0, 0) becomes (0, 255, 255).
		assertArrayEquals(new int[] { 0, 255, 255 }, rgb(apply(3), 1, 0), "3 Neg");
		assertArrayEquals(new int[] { 102, 102, 102 }, rgb(apply(4), 0, 0), "4 Dark: 80 percent");
		assertTrue(rgb(apply(5), 0, 0)[0] > 140, "5 Bright lifts the midtones");
		assertEquals(255, rgb(apply(5), 2, 0)[0], "5 Bright keeps white");
		int g = rgb(apply(6), 0, 0)[0];
		// A range is used for the gamma curve: grey 128 must land between 95 and 115.
		assertTrue(g > 95 && g < 115, "6 Gamma deepens the midtones: " + g);
		assertArrayEquals(new int[] { 255, 255, 255 }, rgb(apply(6), 2, 0), "6 Gamma keeps white");
		int[] bw = rgb(apply(9), 1, 0);
		assertTrue(bw[0] == bw[1] && bw[1] == bw[2] && bw[0] > 0, "9 B&W greys the red");
		int[] sketch = rgb(apply(8), 1, 1);
		assertTrue(sketch[0] == sketch[1] && sketch[1] == sketch[2], "8 Sketch is grey");
		int[] sepia = rgb(apply(15), 0, 0);
		assertTrue(sepia[0] > sepia[1] && sepia[1] > sepia[2], "15 Sepia is warm");
		int[] blue = rgb(apply(16), 0, 0);
		assertTrue(blue[2] > blue[0], "16 Blue tone");
		int[] red = rgb(apply(17), 0, 0);
		assertTrue(red[0] > red[2], "17 Red tone");
	}

	@Test
	void geometricEffectsMoveThePixels() {
		// In the 3-pixel row the middle red stays at x = 1 while white moves from x = 2 to x = 0.
		assertEquals(0xff0000, apply(12).getRGB(1, 0) & 0xffffff);
		assertEquals(0xffffff, apply(12).getRGB(0, 0) & 0xffffff, "12 mirrors left to right");
		assertEquals(0x000000, apply(13).getRGB(0, 0) & 0xffffff, "13 flips upside down");
		BufferedImage left = apply(20), right = apply(21);
		// A quarter turn swaps the sides: 3 x 2 becomes 2 x 3.
		assertEquals(2, left.getWidth());
		assertEquals(3, left.getHeight());
		assertEquals(0xffffff, left.getRGB(0, 0) & 0xffffff, "20 turns left: top-right corner to top-left");
		assertEquals(0x000000, right.getRGB(0, 0) & 0xffffff, "21 turns right: bottom-left corner to top-left");
	}

	@Test
	void otherEffectsKeepTheSizeAndChangeThePicture() {
		BufferedImage big = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 20; x++)
				big.setRGB(x, y, ((x * y * 37) & 0xff) << 16 | ((x * 12) & 0xff) << 8 | 0x40);
		// These codes are not checked pixel for pixel: only that the width is kept and at least
		// one pixel differs.
		for (int code : new int[] { 1, 2, 7, 10, 11, 14 }) {
			BufferedImage out = FilterDispatcher.applyToImage(big, code);
			assertEquals(20, out.getWidth(), "code " + code);
			boolean changed = false;
			for (int y = 0; y < 20 && !changed; y++)
				for (int x = 0; x < 20 && !changed; x++)
					changed = out.getRGB(x, y) != big.getRGB(x, y);
			assertTrue(changed, "code " + code + " changes the picture");
		}
		BufferedImage feather = FilterDispatcher.applyToImage(big, 14);
		// The unsigned shift by 24 gives each pixel's alpha from 0 to 255; the corner must be more
		// transparent than the centre.
		assertTrue((feather.getRGB(0, 0) >>> 24) < (feather.getRGB(10, 10) >>> 24), "14 Feather fades the corners");
	}

	@Test
	void holderAndImageGiveTheSameResult() {
		// Only the bottom row, y = 1, is compared for each code from 1 to 17.
		for (int code = 1; code <= 17; code++) {
			ImageObject holder = new ImageObject(null);
			holder.image = sample();
			FilterDispatcher.applyToHolder(holder, code);
			BufferedImage direct = apply(code);
			for (int x = 0; x < 3; x++)
				assertEquals(direct.getRGB(x, 1), holder.image.getRGB(x, 1), "code " + code);
		}
	}

	@Test
	void quarterTurnsCarryTheCropAlong() {
		ImageObject p = new ImageObject(null);
		p.image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		p.cropped = true;
		p.setCropRect(new Rectangle(50, 20, 100, 60));
		p.setBounds(new Rectangle(0, 0, 100, 60));
		// Selects the photo that ImageActions turns.
		ImageActions.INSTANCE.setPicture(p);
		ImageActions.INSTANCE.rotatePicture(20);
		// The crop at (50, 20), 100 x 60, in a 400 x 300 image turns left to x = 20, y = 400 - 50
		// - 100 = 250, with width and height swapped.
		assertEquals(new Rectangle(20, 250, 60, 100), p.bounds, "left turn");
		ImageActions.INSTANCE.rotatePicture(21);
		assertEquals(new Rectangle(50, 20, 100, 60), p.bounds, "and back");
		// bounds holds the crop in image coordinates, while getBounds is the photo's box, which
		// also returns to 100 x 60.
		assertEquals(new Rectangle(0, 0, 100, 60), p.getBounds(), "the box turns back too");
	}
}
