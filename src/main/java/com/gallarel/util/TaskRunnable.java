package com.gallarel.util;

import javax.swing.SwingUtilities;

/**
 * The body of a BackgroundTask's thread: does the work, then posts the completion to the event
 * thread.
 */
final class TaskRunnable implements Runnable {

	private final BackgroundTask task;
	private final Runnable onFinished;

	TaskRunnable(BackgroundTask task, Runnable onFinished) {
		this.task = task;
		this.onFinished = onFinished;
	}

	public void run() {
		try {
			task.runTask();
		} finally {
			SwingUtilities.invokeLater(onFinished);
		}
	}
}
