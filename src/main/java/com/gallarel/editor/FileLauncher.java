package com.gallarel.editor;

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
	 * Hands the file to the system's own opener, as the rest of the program does. A failure
	 * is reported, not thrown.
	 */
	public static void open(String path) {
		log.info("open " + path);
		try {
			DisplayHelper.openFile(new File(path).getAbsolutePath());
		} catch (Exception e) {
			ErrorReporter.report(e, "Could not open " + path);
		}
	}
}
