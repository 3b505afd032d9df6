package com.gallarel.dialogs;

import java.io.File;
import java.io.FilenameFilter;

import com.gallarel.util.FileUtils;

final class ImageFileFilter implements FilenameFilter {

	public final boolean accept(File dir, String name) {
		if(new File(dir, name).isDirectory()) {
			return true;
		}
		
		String tmp = name.toLowerCase();		
		
		String ext = FileUtils.getExtension(tmp);
		if(ext.length() > 0 && "png".indexOf(ext) >=0) {
			return true;
		} 
		
		return false;
	}

}
