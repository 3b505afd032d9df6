/*
 * Accepts a file when the extension FileUtils extracts from its name matches any of the given
 * extensions, ignoring case.
 */
package com.gallarel.framework.editors;

import com.gallarel.util.FileUtils;

import java.io.File;
import java.io.FileFilter;

final class ExtensionFileFilter implements FileFilter {
	private String[] extensions;

	ExtensionFileFilter(StampThumbnailPanel stampThumbnailPanel, String... extensions) {
		this.extensions = extensions;
	}

	public final boolean accept(File file) {

		// With no extensions given the loop never runs and every file is rejected.
		for (int i = 0; i < extensions.length; i++) {
			if (extensions[i].equalsIgnoreCase(FileUtils.getExtension(file.getName()))) {
				return true;
			}
		}

		return false;
	}
}
