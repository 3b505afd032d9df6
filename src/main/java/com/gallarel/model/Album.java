package com.gallarel.model;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * The root of an album: its sections (Category) with their pages, the album-wide objects and
 * settings, the album file it is saved to, its folders (ProjectFiles) and the table of page ids.
 * Saved as the root element "album" of the album XML.
 */
public class Album extends Project {

	/** The sections of the album: the child page list under another name. */
	public List categories = children;

	private String filePath;
	/** The folders the album used before its file last moved; clearTemp empties their temp folder. */
	private ProjectFiles usedFiles;
	/** Page ids in use: id to id. */
	private Hashtable ids = new Hashtable();

	public Album() {
		super();
		setProjectFiles(new ProjectFiles(this));
		setInt("formatVersion", 2);
	}

	// ---- file ----

	public final String getFilePath() {
		return filePath;
	}

	/** Sets the album file; the folders then follow the new location. */
	public final void setFilePath(String path) {
		filePath = path;
		if (path != null) {
			// the folder the album's objects (page images, pictures, sounds, videos) are kept in
			folder = location = new File(new File(path).getAbsoluteFile().getParentFile(), "objects");
		} else {
			folder = location = null;
		}
		usedFiles = files;
		setProjectFiles(new ProjectFiles(this));
	}

	public final void setPath(String path) {
		setFilePath(path);
	}

	public final void setSourcePath(String path) {
		setFilePath(path);
	}

	/** Makes sure the folder of the album file exists. */
	public final void checkFiles() {
		if (folder != null && !folder.exists())
			folder.mkdirs();
	}

	/** Empties the temp folder the album has been using (the one of its previous file after a move). */
	public final void clearTemp() {
		(usedFiles != null ? usedFiles : files).clearTempDir();
	}

	/** Writes the album to its file. */
	public final void save() {
		ProjectFiles.saveProject(this, new File(filePath), false);
	}

	/** Releases every object of the album from the canvas and drops cached media. */
	public final void detach(Album album) {
		detachAll(album);
		ProjectFiles.clearAliases();
	}

	public final void release(Album album) {
		detach(album);
	}

	private static void detachAll(Page page) {
		if (page == null)
			return;
		for (Iterator i = page.items.iterator(); i.hasNext();)
			((Item) i.next()).detach();
		for (Iterator i = page.children.iterator(); i.hasNext();)
			detachAll((Page) i.next());
	}

	// ---- settings ----

	public final void setScrapbook(boolean scrapbook) {
		setFlag("scrapbook", scrapbook);
	}

	public final void setType(String type) {
		setString("type", type);
	}

	/** Records which edition wrote the album. */
	public final void setProductType(String type) {
		setString("productType", type);
	}

	/** True when the album's page shape (square, portrait) is the one named. */
	public final boolean isShape(String shape) {
		return getBoolean(shape);
	}

	/** True when the album's file format has the given level (2: multi-page templates). */
	public final boolean supports(int level) {
		return getInt("formatVersion") >= level;
	}

	public final boolean hasFlag(int level) {
		return supports(level);
	}

	// ---- page ids ----

	public final Hashtable getIds() {
		return ids;
	}

	public final Hashtable getIdTable() {
		return ids;
	}

	public final void registerId(String id) {
		if (id != null)
			ids.put(id, id);
	}

	public final void registerPageId(String id) {
		registerId(id);
	}

	/** A page id not used yet: one more than the largest numeric id in use. */
	public final String nextId() {
		int max = getInt("lastId");
		for (Enumeration e = ids.keys(); e.hasMoreElements();) {
			try {
				max = Math.max(max, Integer.parseInt(((String) e.nextElement()).trim()));
			} catch (NumberFormatException ex) {
				// ids that are not numbers do not count
			}
		}
		return Integer.toString(max + 1);
	}

	public final String newId() {
		return nextId();
	}

	public final String newPageId() {
		return nextId();
	}

	/** Records the id given last; that id is in use from now on. */
	public final void setLastId(String id) {
		setString("lastId", id);
		registerId(id);
	}

	// ---- XML ----

	@Override
	public Element toElement(boolean preserveIds) {
		return createElement("album", preserveIds);
	}

	/** Reads an album saved by toElement, for the given album file. */
	public static Album fromElement(Element root, File file) {
		Album album = new Album();
		album.attributes.clear();
		album.setFilePath(file.getAbsolutePath());
		Page.loadAttributes(root, album);
		for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
			Element child = (Element) i.next();
			String n = child.getName();
			if (n.equalsIgnoreCase("category")) {
				album.addChild(Category.fromElement(child, album));
			} else if (n.equalsIgnoreCase("page")) {
				Page2 page = Page2.fromElement(child, album);
				album.addChild(page);
				album.registerId(page.getAttribute("id"));
			} else if (n.equalsIgnoreCase("pageTemplate")) {
				album.addChild(PageTemplate.fromElement(child, album));
			}
		}
		return album;
	}
}
