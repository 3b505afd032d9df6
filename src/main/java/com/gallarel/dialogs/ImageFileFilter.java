package com.gallarel.dialogs;

import java.io.File;
import java.io.FilenameFilter;

import com.gallarel.util.FileUtils;

/**
 * Allows only the filenames that match a few image formats,
 * in addition to directories.
 * 
 */
final class ImageFileFilter implements FilenameFilter {

	/**
	 * Directories are accepted outright. The extension is lowercased first, so JPG and jpg both
	 * match.
	 */
	public final boolean accept(File dir, String name) {
		if(new File(dir, name).isDirectory()) {
			return true;
		}
		
		String tmp = name.toLowerCase();		
		
		String ext = FileUtils.getExtension(tmp);
		if(ext.length() > 0 && (ext.equals("jpeg") || ext.equals("jpg") || ext.equals("gif") || ext.equals("png"))) {
			return true;
		} 
		
		return false;
	}
}
