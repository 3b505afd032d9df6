package com.gallarel.model;

import java.awt.Rectangle;

/**
 * A crop or zoom of a picture: the effect step (code 30) with the image region to show and the
 * box the picture has on the page at that time.
 */
public final class ImageTransform extends EffectRecord {

	/** The picture's box on the page. */
	public Rectangle position;

	public ImageTransform(int code, Rectangle region, Rectangle position) {
		super(code, region, 0);
		this.position = position == null ? null : new Rectangle(position);
	}
}
