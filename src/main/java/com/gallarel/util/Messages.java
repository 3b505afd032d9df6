/*
 * Resolves keys to text through one resource bundle, which is loaded on the first lookup and then
 * cached; get, getMessage and translate all pass through to getString.
 */
package com.gallarel.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the program's text and settings in the bundle com.gallarel.util.messages; a missing key
 * gives "!key!".
 */
public final class Messages {

	private static final String BUNDLE_NAME = "com.gallarel.util.messages";

	private static ResourceBundle bundle;

	private Messages() {
	}

	private static synchronized ResourceBundle getBundle() {
		if (bundle == null) {
			// If the bundle itself cannot be found, this throws MissingResourceException, which
			// getString catches, so each key gives its marked form and loading is tried again on
			// the next lookup.
			bundle = ResourceBundle.getBundle(BUNDLE_NAME);
		}
		return bundle;
	}

	public static String getString(String key) {
		try {
			return getBundle().getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String get(String key) {
		return getString(key);
	}

	public static String getMessage(String key) {
		return getString(key);
	}

	public static String translate(String key) {
		return getString(key);
	}
}
