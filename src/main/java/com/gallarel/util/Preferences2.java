package com.gallarel.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.ProjectFiles;

/**
 * The program's settings store, kept with java.util.prefs. Every key holds a list of values, newest
 * first: put adds a value at the front (the recent-albums list), get returns the first one. The
 * public fields are the folders last used in this session. Also finds the user's standard folders.
 */
public final class Preferences2 {

	/** How many values put keeps under one key. */
	private static final int MAX_VALUES = 10;

	private static Preferences2 instance;

	private final Preferences node;

	/** Feature flags copied in by readFlag; they are not stored. */
	private final Map<String, String> flags = new HashMap<String, String>();

	public String imageDir;
	public String photoFolder;
	public String lastFolder;
	public String lastDirectory;
	public String lastBrowseDir;
	public String lastImageFile;
	public String lastImageFolder;
	public String lastImagePath;
	public String lastTreePath;
	public String singleImagePath;
	public String multiImagePath;
	public String embellishmentPath;
	public String stampsPath;
	public String projectLocation;
	public String lastPath;

	private Preferences2() {
		node = Preferences.userNodeForPackage(Preferences2.class);
		String home = System.getProperty("user.home");
		String images = get("ImageDir");
		if (images == null) {
			images = home;
		}
		imageDir = images;
		photoFolder = images;
		lastFolder = images;
		lastImagePath = images;
		lastImageFolder = images;
		lastTreePath = images;
		singleImagePath = images;
		multiImagePath = images;
		lastDirectory = home;
		embellishmentPath = home;
		stampsPath = home;
		String projects;
		try {
			projects = ProjectFiles.getProjectsDir();
		} catch (RuntimeException e) {
			projects = home;
		}
		projectLocation = projects;
		lastPath = projects;
	}

	public static synchronized Preferences2 getInstance() {
		if (instance == null) {
			instance = new Preferences2();
		}
		return instance;
	}

	public static Preferences2 get() {
		return getInstance();
	}

	// ---- reading ----

	/** The first (newest) value of the key, or null. */
	public synchronized String get(String key) {
		String flag = flags.get(key);
		if (flag != null) {
			return flag;
		}
		return node.get(key, null);
	}

	public String getProperty(String key) {
		return get(key);
	}

	public String getString(String key) {
		return get(key);
	}

	public String getValue(String key) {
		return get(key);
	}

	public String getFirstEntry(String key) {
		return get(key);
	}

	/** All values of the key, newest first, or null when there are none. */
	public synchronized String[] getValues(String key) {
		List<String> list = list(key);
		return list.isEmpty() ? null : list.toArray(new String[list.size()]);
	}

	/** The value that follows the given one in the key's list, or null at the end. */
	public synchronized String nextValue(String key, String value) {
		List<String> list = list(key);
		int i = list.indexOf(value);
		if (i < 0 || i + 1 >= list.size()) {
			return null;
		}
		return list.get(i + 1);
	}

	public String getNextEntry(String key, String value) {
		return nextValue(key, value);
	}

	/** Reads a feature flag from features.properties so that get(name) gives "true" or "false". */
	public synchronized boolean readFlag(String name) {
		boolean on = FeatureFlags.getInstance().get(name).booleanValue();
		flags.put(name, String.valueOf(on));
		return on;
	}

	// ---- writing ----

	/** Puts the value first in the key's list; an equal value further down is dropped. */
	public synchronized void put(String key, String value) {
		List<String> list = list(key);
		list.remove(value);
		list.add(0, value);
		while (list.size() > MAX_VALUES) {
			list.remove(list.size() - 1);
		}
		store(key, list);
	}

	public void setValue(String key, String value) {
		put(key, value);
	}

	/** Makes the value the key's only value. */
	public synchronized void set(String key, String value) {
		List<String> list = new ArrayList<String>();
		list.add(value);
		store(key, list);
	}

	public void setProperty(String key, String value) {
		set(key, value);
	}

	/** Replaces the key's list with the values, in order. */
	public synchronized void setValues(String key, String[] values) {
		List<String> list = new ArrayList<String>();
		for (String v : values) {
			list.add(v);
		}
		store(key, list);
	}

	/** Removes one value from the key's list. */
	public synchronized void remove(String key, String value) {
		List<String> list = list(key);
		if (list.remove(value)) {
			store(key, list);
		}
	}

	// The first value is kept under the key itself, value n under "key#n".
	private List<String> list(String key) {
		List<String> list = new ArrayList<String>();
		String v = node.get(key, null);
		for (int i = 1; v != null; i++) {
			list.add(v);
			v = node.get(key + '#' + i, null);
		}
		return list;
	}

	private void store(String key, List<String> list) {
		int old = list(key).size();
		for (int i = 0; i < list.size(); i++) {
			node.put(i == 0 ? key : key + '#' + i, list.get(i));
		}
		for (int i = list.size(); i < old; i++) {
			node.remove(i == 0 ? key : key + '#' + i);
		}
		try {
			node.flush();
		} catch (BackingStoreException e) {
			ErrorReporter.log(e);
		}
	}

	// ---- standard folders ----

	/** A folder of the user's home, e.g. "Documents"; made when missing, as the OS always has it. */
	public static String getUserFolder(String name) {
		File folder = new File(System.getProperty("user.home"), name);
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	/** A folder of the Mac user's home, e.g. "Movies". */
	public static String getMacFolder(String name) {
		return getUserFolder(name);
	}

	/**
	 * A Windows special folder; "Personal" is the documents folder (Documents, or My Documents on
	 * older systems, else the home folder).
	 */
	public static String getSpecialFolder(String name) {
		File home = new File(System.getProperty("user.home"));
		if ("Personal".equals(name)) {
			File docs = new File(home, "Documents");
			if (!docs.isDirectory()) {
				docs = new File(home, "My Documents");
			}
			return (docs.isDirectory() ? docs : home).getAbsolutePath();
		}
		File f = new File(home, name);
		return (f.isDirectory() ? f : home).getAbsolutePath();
	}

	/** The named folder inside the documents folder when it exists, else the documents folder. */
	public static String getDefaultFolder(String name) {
		File docs = new File(getSpecialFolder("Personal"));
		File f = new File(docs, name);
		return (f.isDirectory() ? f : docs).getAbsolutePath();
	}
}
