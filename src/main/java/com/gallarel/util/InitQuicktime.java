package com.gallarel.util;

/**
 * Starts and ends the program's QuickTime session. initialized tells that start-up has run (the
 * viewer waits for it); available tells that QuickTime can be used for movie output.
 */
public final class InitQuicktime {

	public static volatile boolean initialized = false;
	public static volatile boolean available = false;

	private InitQuicktime() {
	}

	/** Starts the session once; QuickTime is available when its classes can be loaded. */
	public static synchronized void init() {
		if (initialized) {
			return;
		}
		try {
			available = AppUtil.hasQuickTime();
		} finally {
			initialized = true;
		}
	}

	public static void initialize() {
		init();
	}

	/** Ends the session. */
	public static synchronized void close() {
		available = false;
		initialized = false;
	}

	public static void shutdown() {
		close();
	}
}
