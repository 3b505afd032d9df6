package com.gallarel.util;

/**
 * Another name for the path helpers of FileUtils.
 */
public final class PathUtil {

	private PathUtil() {
	}

	public static String getFileName(String path) {
		return FileUtils.getFileName(path);
	}

	public static String joinPath(String dir, String name) {
		return FileUtils.joinPath(dir, name);
	}
}
