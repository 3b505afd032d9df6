package com.gallarel.editor.dnd;

import java.awt.Component;

/**
 * Remembers which component started the current glass-pane drag.
 */
public final class DragHelper {
	private static Component source;
	private static boolean dragging;

	private DragHelper() {
	}

	public static void setSource(Component c) {
		source = c;
	}

	public static void setDragging(boolean b) {
		dragging = b;
	}

	/** True while a drag started from c is in progress. */
	public static boolean isDragging(Component c) {
		return dragging && source != null && source == c;
	}
}
