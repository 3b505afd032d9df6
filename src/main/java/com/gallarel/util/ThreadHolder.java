package com.gallarel.util;

/**
 * Holds a worker thread so it can be read and cleared from other threads.
 */
final class ThreadHolder {

	private Thread thread;

	ThreadHolder(Thread thread) {
		this.thread = thread;
	}

	synchronized Thread get() {
		return thread;
	}

	synchronized void clear() {
		thread = null;
	}
}
