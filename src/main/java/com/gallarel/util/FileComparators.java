package com.gallarel.util;

import java.io.File;
import java.util.Comparator;

/**
 * Comparators for files.
 */
public final class FileComparators {

	/** By file name, ignoring case. */
	public static final Comparator<File> FILE_ORDER = new Comparator<File>() {
		public int compare(File a, File b) {
			return a.getName().compareToIgnoreCase(b.getName());
		}
	};

	private FileComparators() {
	}
}
