package com.gallarel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;

/**
 * Static helpers for file names, paths, copying, deleting and sizes; copy and delete failures are
 * logged, not thrown. Extensions are returned without the dot.
 */
public final class FileUtils {

	/** Characters that may not appear in a file name. */
	private static final String INVALID_CHARS = "\\/:*?<>|\"";

	private FileUtils() {
	}

	// ---- names ----

	/** The last element of a path (either separator), e.g. "a/b/c.jpg" gives "c.jpg". */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(i + 1);
	}

	public static String lastPathElement(String path) {
		return getFileName(path);
	}

	/** The extension of the last path element without the dot, "" when there is none. */
	public static String getExtension(String name) {
		if (name == null) {
			return "";
		}
		String file = getFileName(name);
		int i = file.lastIndexOf('.');
		if (i < 0) {
			return "";
		}
		return file.substring(i + 1);
	}

	/** The path or name without the extension of its last element. */
	public static String removeExtension(String name) {
		if (name == null) {
			return null;
		}
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		int i = name.lastIndexOf('.');
		if (i <= sep) {
			return name;
		}
		return name.substring(0, i);
	}

	public static String stripExtension(String name) {
		return removeExtension(name);
	}

	/** The file name of a path without its extension, e.g. "a/My Album.mmp" gives "My Album". */
	public static String baseName(String path) {
		return removeExtension(getFileName(path));
	}

	public static String getBaseName(String path) {
		return baseName(path);
	}

	public static String displayName(String path) {
		return baseName(path);
	}

	public static String getDisplayName(String path) {
		return baseName(path);
	}

	public static String toDisplayText(String path) {
		return baseName(path);
	}

	public static String trimName(String name) {
		return baseName(name);
	}

	/** Upper-cases the first letter of every word, e.g. "summer trip" gives "Summer Trip". */
	public static String toInitCaps(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		boolean start = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			sb.append(start ? Character.toUpperCase(c) : c);
			start = Character.isWhitespace(c);
		}
		return sb.toString();
	}

	/** Replaces every character not allowed in a file name with '_' and trims the result. */
	public static String cleanFileName(String name) {
		if (name == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			sb.append(INVALID_CHARS.indexOf(c) >= 0 || c < ' ' ? '_' : c);
		}
		return sb.toString().trim();
	}

	public static String normalizeFileName(String name) {
		return cleanFileName(name);
	}

	public static String normalizeName(String name) {
		return cleanFileName(name);
	}

	public static String safeName(String name) {
		return cleanFileName(name);
	}

	/** The clean file name of the path's last element, e.g. "/tmp/a/tone.wav" gives "tone.wav". */
	public static String sanitizeName(String name) {
		return cleanFileName(getFileName(name));
	}

	public static String sanitizeFileName(String name) {
		return cleanFileName(name);
	}

	// ---- paths ----

	/** The path of name inside dir. */
	public static String resolve(String dir, String name) {
		return new File(dir, name).getPath();
	}

	public static String join(String dir, String name) {
		return resolve(dir, name);
	}

	public static String joinPath(String dir, String name) {
		return resolve(dir, name);
	}

	public static String buildPath(String dir, String name) {
		return resolve(dir, name);
	}

	public static String combinePath(String dir, String name) {
		return resolve(dir, name);
	}

	public static String makePath(String dir, String name) {
		return resolve(dir, name);
	}

	/** A path stored relative to its folder, i.e. its file name. */
	public static String toRelative(String path) {
		return new File(path).getName();
	}

	/** Uses the same separator throughout: both '/' and '\' become File.separatorChar. */
	public static String normalizePath(String path) {
		if (path == null) {
			return null;
		}
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	/** The canonical form of the file, or its absolute form when that cannot be worked out. */
	public static File normalize(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			return file.getAbsoluteFile();
		}
	}

	/** The file itself when it exists, else its nearest existing parent, else the user's home. */
	public static File findExisting(File file) {
		File f = file == null ? null : file.getAbsoluteFile();
		while (f != null && !f.exists()) {
			f = f.getParentFile();
		}
		return f != null ? f : new File(System.getProperty("user.home"));
	}

	/**
	 * A path in dir that does not exist yet. The second argument is a file name ("photo.jpg",
	 * giving photo.jpg, photo1.jpg, ...) or only an extension (".srw" or "jpg", giving file.srw,
	 * file1.srw, ...).
	 */
	public static String uniqueFilePath(String dir, String name) {
		String base;
		String ext;
		if (name == null) {
			name = "";
		}
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			base = "";
			ext = name.length() > 0 ? "." + name : "";
		} else {
			base = name.substring(0, dot);
			ext = name.substring(dot);
		}
		if (base.length() == 0) {
			base = "file";
		}
		File f = new File(dir, base + ext);
		for (int n = 1; f.exists(); n++) {
			f = new File(dir, base + n + ext);
		}
		return f.getPath();
	}

	public static String uniquePath(String dir, String name) {
		return uniqueFilePath(dir, name);
	}

	public static String withExtension(String dir, String ext) {
		return uniqueFilePath(dir, ext);
	}

	/** The system temporary folder. */
	public static String getTempDirectory() {
		return System.getProperty("java.io.tmpdir");
	}

	/** A path of a new, not yet existing file in dir with the given extension. */
	public static String createTempFileName(String dir, String ext) {
		File f;
		long stamp = System.currentTimeMillis();
		do {
			f = new File(dir, "tmp" + stamp++ + ext);
		} while (f.exists());
		return f.getPath();
	}

	// ---- sizes ----

	/** Bytes free for this program on the volume that holds the file. */
	public static long getFreeSpace(File file) {
		return file.getUsableSpace();
	}

	/** The size of a file, or of all files below a folder, in bytes. */
	public static long getSize(File file) {
		if (file == null) {
			return 0;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}

	// ---- copying ----

	/** Copies the file, creating the target's folder if needed; false (and logged) on failure. */
	public static boolean copyFile(File source, File target) {
		try {
			File parent = target.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					copyStream(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			ErrorReporter.log(e);
			return false;
		}
	}

	/** Copies the file; an existing target is kept unless overwrite is true. */
	public static boolean copyFile(File source, File target, boolean overwrite) {
		if (target.exists() && !overwrite) {
			return false;
		}
		return copyFile(source, target);
	}

	public static boolean copy(File source, File target) {
		return copyFile(source, target);
	}

	/** Copies the file into the folder, keeping its name. */
	public static boolean copyToDirectory(File file, String dir) {
		return copyFile(file, new File(dir, file.getName()));
	}

	public static boolean copyToFolder(File file, String dir) {
		return copyToDirectory(file, dir);
	}

	/** Copies everything inside the source folder into the target folder, sub-folders included. */
	public static void copyDirectory(String source, String target) {
		File dest = new File(target);
		copyTree(new File(source), dest, normalize(dest));
	}

	public static void copyTree(String source, String target) {
		copyDirectory(source, target);
	}

	private static void copyTree(File source, File target, File skip) {
		File[] files = source.listFiles();
		if (files == null) {
			return;
		}
		target.mkdirs();
		for (File f : files) {
			if (f.isDirectory()) {
				// a target inside the source is not copied into itself
				if (!normalize(f).equals(skip)) {
					copyTree(f, new File(target, f.getName()), skip);
				}
			} else {
				copyFile(f, new File(target, f.getName()));
			}
		}
	}

	/**
	 * Unpacks a zip archive into the folder and returns the project file found in it (a file whose
	 * name ends with the project extension), or the first file when there is none.
	 */
	public static File extractArchive(File archive, File dir) throws IOException {
		String projectExt = Messages.get("project_ext").toLowerCase();
		File first = null;
		File project = null;
		File root = normalize(dir);
		ZipInputStream in = new ZipInputStream(new FileInputStream(archive));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File f = new File(dir, normalizePath(entry.getName()));
				if (!normalize(f).toPath().startsWith(root.toPath())) {
					throw new IOException("Bad entry in archive: " + entry.getName());
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				try {
					copyStream(in, out);
				} finally {
					out.close();
				}
				if (first == null) {
					first = f;
				}
				if (project == null && f.getName().toLowerCase().endsWith(projectExt)) {
					project = f;
				}
			}
		} finally {
			in.close();
		}
		return project != null ? project : first;
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	// ---- deleting ----

	/**
	 * Deletes everything inside the folder, sub-folders included; the folder itself stays (callers
	 * delete it afterwards when they want to).
	 */
	public static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			if (!f.delete()) {
				ErrorReporter.log("Unable to delete " + f.getPath());
			}
		}
	}

	public static void clearDirectory(File dir) {
		deleteContents(dir);
	}

	public static void deleteDirectory(File dir) {
		deleteContents(dir);
	}

	public static void deleteRecursive(File dir) {
		deleteContents(dir);
	}

	public static void deleteRecursively(File dir) {
		deleteContents(dir);
	}

	public static void deleteTree(File dir) {
		deleteContents(dir);
	}

	// ---- choosers ----

	/** Sets whether the chooser lists hidden files. */
	public static void configureChooser(JFileChooser chooser, boolean showHidden) {
		chooser.setFileHidingEnabled(!showHidden);
	}
}
