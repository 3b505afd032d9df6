package com.gallarel.model;

import java.awt.Rectangle;

/**
 * One step of a picture's effect history: the effect code (1-17 filters, 20/21 quarter turns,
 * 30 crop or zoom) with, for a crop, the region and the rotation at that time. The history is
 * replayed from the original image to undo or redo.
 */
public class EffectRecord {

	public int code;
	/** Crop region in image pixels (code 30), else null. */
	public Rectangle bounds;
	/** Rotation of the picture when the step was recorded. */
	public int angle;

	public EffectRecord(int code) {
		this.code = code;
	}

	public EffectRecord(int code, Rectangle bounds, int angle) {
		this.code = code;
		this.bounds = bounds == null ? null : new Rectangle(bounds);
		this.angle = angle;
	}
}
