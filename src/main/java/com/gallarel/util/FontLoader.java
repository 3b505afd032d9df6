package com.gallarel.util;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

/**
 * Reads the names of the installed font families in the background and stores them, sorted
 * ignoring case, for AppUtil.getFontNames.
 */
final class FontLoader extends Thread {

	FontLoader() {
		super("FontLoader");
		setDaemon(true);
	}

	@Override
	public void run() {
		String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames();
		Arrays.sort(names, new NullSafeStringComparator(this));
		AppUtil.fontNames = names;
	}
}
