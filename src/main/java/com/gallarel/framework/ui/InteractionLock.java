package com.gallarel.framework.ui;

/**
 * Marks a mouse interaction (such as a selection drag) in progress; begin and end calls nest.
 */
public final class InteractionLock {
	private static int depth;

	private InteractionLock() {
	}

	public static synchronized void begin() {
		depth++;
	}

	public static synchronized void end() {
		if (depth > 0)
			depth--;
	}

	/** True between a begin and its end. */
	public static synchronized boolean isLocked() {
		return depth > 0;
	}
}
