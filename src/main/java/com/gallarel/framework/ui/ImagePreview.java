package com.gallarel.framework.ui;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

/**
 * Window-menu entry standing for one internal frame; its text is the frame's title.
 */
public class ImagePreview extends JCheckBoxMenuItem {
	private final JInternalFrame frame;

	public ImagePreview(JInternalFrame frame) {
		super(frame.getTitle());
		this.frame = frame;
	}

	public final JInternalFrame getFrame() {
		return frame;
	}
}
