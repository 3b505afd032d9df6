package com.gallarel.dialogs;

import java.awt.Frame;

/**
 * Chooser for one image file, starting in a given folder and showing the given extensions
 * (comma separated); the picture chooser under the name its callers use.
 */
@SuppressWarnings("serial")
public class ImageFileDialog extends ImageChooserDialog2 {

	public ImageFileDialog(Frame frame, String title, String startDir, String extensions) {
		super(frame, title, startDir, extensions);
	}
}
