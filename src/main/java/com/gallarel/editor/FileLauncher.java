package com.gallarel.editor;

import java.awt.Desktop;
import java.io.File;

import com.gallarel.editor2.DisplayHelper;
import com.gallarel.util.ErrorReporter;

import org.apache.log4j.Logger;

/**
 * Opens a file with the program the desktop associates with it.
 */
public final class FileLauncher {
	private static final Logger log = Logger.getLogger(FileLauncher.class);

	private FileLauncher() {
	}

	/**
	 * Uses java.awt.Desktop where it can open files; otherwise the system's own opener. A failure
	 * is reported, not thrown.
	 */
	public static void open(String path) {
		log.info("open " + path);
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
