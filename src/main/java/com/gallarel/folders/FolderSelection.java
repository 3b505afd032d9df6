package com.gallarel.folders;

import javax.swing.filechooser.FileFilter;

/**
 * A folder the user chose, with the file filter to show its files by (null keeps the current one).
 */
public class FolderSelection {
	private final String directory;
	private final FileFilter filter;

	public FolderSelection(String directory, FileFilter filter) {
		this.directory = directory;
		this.filter = filter;
	}

	public final String getDirectory() {
		return directory;
	}

	public final FileFilter getFilter() {
		return filter;
	}
}
