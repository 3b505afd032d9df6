package com.gallarel.util;

import java.awt.Rectangle;

/**
 * A transform of the selection that does not come from a drag, e.g. a nudge with the arrow keys:
 * a DragEvent with the given tool and bounds (for MOVE the offset).
 */
public class TransformEvent extends DragEvent {

	public TransformEvent(Rectangle bounds, EditTool tool) {
		this.bounds = bounds;
		this.tool = tool;
	}
}
