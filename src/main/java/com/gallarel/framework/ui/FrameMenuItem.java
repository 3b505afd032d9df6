package com.gallarel.framework.ui;

import javax.swing.JInternalFrame;

/**
 * Entry of a WindowMenu for one internal frame of its desktop.
 */
final class FrameMenuItem extends ImagePreview {
	FrameMenuItem(WindowMenu menu, JInternalFrame frame) {
		super(frame);
	}
}
