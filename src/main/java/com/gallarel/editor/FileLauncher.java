package com.gallarel.editor;

import java.awt.Desktop;
import java.io.File;

import com.gallarel.editor2.DisplayHelper;
import com.gallarel.util.ErrorReporter;

/**
 * Opens a file with the program the desktop associates with it.
 */
public final class FileLauncher {
	private FileLauncher() {
	}

	/**
	 * Uses java.awt.Desktop where it can open files; otherwise the system's own opener. A failure
	 * is reported, not thrown.
	 */
	public static void open(String path) {
		try {
			File file = new File(path);
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(file);
			} else {
				DisplayHelper.openFile(file.getAbsolutePath());
			}
		} catch (Exception e) {
			ErrorReporter.report(e, "Could not open " + path);
		}
	}
}
