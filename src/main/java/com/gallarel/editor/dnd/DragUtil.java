package com.gallarel.editor.dnd;

import java.awt.Component;

/**
 * Drag look-ups for drag-source listeners; see DragHelper.
 */
public final class DragUtil {
	private DragUtil() {
	}

	/** True while a drag started from c is in progress. */
	public static boolean isDraggingFrom(Component c) {
		return DragHelper.isDragging(c);
	}
}
