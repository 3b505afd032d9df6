package com.gallarel.util;

import javax.swing.SwingUtilities;

/**
 * Runs work on a background thread and then a completion step on the event thread. The work is
 * the value returned by construct() and the completion is finished(); subclasses override either
 * of those or one of the other names for the same step (doInBackground, execute, perform, compute,
 * loadFontName; onFinished, finish, attachListeners). The thread is made here but runs only after
 * start().
 */
public abstract class AbstractTask {

	private Object value;
	private final ThreadHolder thread;

	public AbstractTask() {
		final Runnable doFinished = new Runnable() {
			public void run() {
				finished();
			}
		};
		Runnable doConstruct = new Runnable() {
			public void run() {
				try {
					setValue(construct());
				} finally {
					thread.clear();
				}
				SwingUtilities.invokeLater(doFinished);
			}
		};
		thread = new ThreadHolder(new Thread(doConstruct));
	}

	// ---- the background step ----

	/** The background work; its result becomes getValue(). */
	public Object construct() {
		return doInBackground();
	}

	public Object doInBackground() {
		return execute();
	}

	public Object execute() {
		return perform();
	}

	public Object perform() {
		return compute();
	}

	public Object compute() {
		return loadFontName();
	}

	public Object loadFontName() {
		return null;
	}

	// ---- the completion step, on the event thread ----

	public void finished() {
		onFinished();
	}

	public void onFinished() {
		finish();
	}

	public void finish() {
		attachListeners();
	}

	public void attachListeners() {
	}

	// ---- control ----

	/** The result of the background step, null until it has returned. */
	public synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object value) {
		this.value = value;
	}

	/** The worker thread, or null once the background step is over. */
	public Thread getThread() {
		return thread.get();
	}

	public void start() {
		Thread t = thread.get();
		if (t != null) {
			t.start();
		}
	}

	/** Interrupts the worker thread; the completion step still runs when it returns. */
	public void cancel() {
		Thread t = thread.get();
		if (t != null) {
			t.interrupt();
		}
	}
}
