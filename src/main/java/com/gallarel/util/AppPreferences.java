package com.gallarel.util;

/**
 * Another name for the settings store: getInstance gives the Preferences2 instance.
 */
public final class AppPreferences {

	private AppPreferences() {
	}

	public static Preferences2 getInstance() {
		return Preferences2.getInstance();
	}
}
