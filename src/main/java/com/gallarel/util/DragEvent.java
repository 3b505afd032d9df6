package com.gallarel.util;

import java.awt.Rectangle;

import com.gallarel.model.Item;

/**
 * What a drag on the selection handles did, passed to the canvas: the tool (move, resize, rotate,
 * suck-up), the bounds (for a move only the x/y offset), the inserted item and the angle.
 */
public class DragEvent {

	public Rectangle bounds;
	public EditTool tool;
	public Item item;
	public int angle;

	public DragEvent() {
	}
}
