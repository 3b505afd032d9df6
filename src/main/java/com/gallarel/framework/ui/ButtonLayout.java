package com.gallarel.framework.ui;

import java.awt.Rectangle;

/**
 * Layout hook of TaskButton: once a button has worked out where its text and icon go, that area
 * is scheduled for painting.
 */
final class ButtonLayout {
	private ButtonLayout() {
	}

	static void register(TaskButton button, Rectangle textArea) {
		button.repaint(textArea);
	}
}
