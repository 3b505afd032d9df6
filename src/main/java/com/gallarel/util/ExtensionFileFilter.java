package com.gallarel.util;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files whose extension is in a set (matched in lower case, without the
 * dot); usable in a file chooser and with File.listFiles.
 */
public class ExtensionFileFilter extends FileFilter implements java.io.FileFilter {

	private final Set<String> extensions = new LinkedHashSet<String>();
	private final String description;

	public ExtensionFileFilter(String[] extensions) {
		this(extensions, null);
	}

	public ExtensionFileFilter(String extension, String description) {
		this(new String[] { extension }, description);
	}

	public ExtensionFileFilter(String[] extensions, String description) {
		for (String ext : extensions) {
			ext = ext.trim().toLowerCase();
			if (ext.startsWith(".")) {
				ext = ext.substring(1);
			}
			this.extensions.add(ext);
		}
		this.description = description;
	}

	/** The accepted extensions, lower case, without the dot. */
	public Set getExtensions() {
		return extensions;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		return extensions.contains(FileUtils.getExtension(file.getName()).toLowerCase());
	}

	@Override
	public String getDescription() {
		if (description != null) {
			return description;
		}
		StringBuilder sb = new StringBuilder();
		for (String ext : extensions) {
			sb.append(sb.length() == 0 ? "*." : ", *.").append(ext);
		}
		return sb.toString();
	}
}
