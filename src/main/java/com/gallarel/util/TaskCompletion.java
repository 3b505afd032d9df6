package com.gallarel.util;

/**
 * Runs a BackgroundTask's finish step; posted to the event thread when the background work ends.
 */
final class TaskCompletion implements Runnable {

	private final BackgroundTask task;

	TaskCompletion(BackgroundTask task) {
		this.task = task;
	}

	public void run() {
		task.finish();
	}
}
