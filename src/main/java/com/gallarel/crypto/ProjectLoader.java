package com.gallarel.crypto;

import com.gallarel.model.Album;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Loads a compiled album for the Viewer. The compiled album is the zip that
 * ProjectFiles.compressProject writes: the album XML as the first entry under mvresource/memview/,
 * followed by the Backgrounds, Navigation and objects folders. The archive is plain (neither signed
 * nor encrypted), so it is unpacked into a temporary folder laid out like an album folder and the
 * XML is read from there, so that the album's objects and navigation folders resolve to the
 * unpacked files.
 */
public final class ProjectLoader {

	/** Folder inside the archive that holds the album. */
	private static final String ROOT = "mvresource/memview/";

	private ProjectLoader() {
	}

	public static Album load(File file) throws IOException, JDOMException {
		File dir = Files.createTempDirectory("album").toFile();
		dir.deleteOnExit();
		String dirPath = dir.getCanonicalPath() + File.separator;
		File xmlFile = null;

		ZipInputStream in = new ZipInputStream(new FileInputStream(file));
		try {
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// The archive names use the separator of the system that compiled the album.
				String name = entry.getName().replace('\\', '/');
				if (entry.isDirectory() || !name.startsWith(ROOT)) {
					continue;
				}
				String relative = name.substring(ROOT.length());
				File target = new File(dir, relative);
				if (!target.getCanonicalPath().startsWith(dirPath)) {
					throw new IOException("Invalid entry in compiled album: " + name);
				}
				makeDirs(target.getParentFile(), dir);
				target.deleteOnExit();
				OutputStream out = new FileOutputStream(target);
				try {
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
				// the album XML is the only file directly in the memview folder
				if (xmlFile == null && relative.indexOf('/') < 0) {
					xmlFile = target;
				}
			}
		} finally {
			in.close();
		}

		if (xmlFile == null) {
			throw new IOException("Not a compiled album: " + file.getAbsolutePath());
		}
		Document doc = new SAXBuilder().build(xmlFile);
		return Album.fromElement(doc.getRootElement(), xmlFile);
	}

	/** Creates the folders down to dir, registering each for removal at exit before its files. */
	private static void makeDirs(File dir, File root) {
		if (dir.equals(root) || dir.exists()) {
			return;
		}
		makeDirs(dir.getParentFile(), root);
		dir.mkdir();
		dir.deleteOnExit();
	}
}
