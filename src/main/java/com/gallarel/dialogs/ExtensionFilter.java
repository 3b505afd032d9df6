package com.gallarel.dialogs;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose names end with one of the given extensions (".jpg", ".png"),
 * ignoring case; folders are not accepted.
 */
final class ExtensionFilter implements FileFilter {
	private final String[] extensions;

	ExtensionFilter(PageTemplateDialog dialog, String... extensions) {
		this.extensions = extensions;
	}

	public final boolean accept(File file) {
		if (!file.isFile())
			return false;
		String name = file.getName().toLowerCase();
		for (int i = 0; i < extensions.length; i++) {
			if (name.endsWith(extensions[i].toLowerCase()))
				return true;
		}
		return false;
	}
}
