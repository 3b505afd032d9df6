package com.gallarel.util;

/**
 * Sets the progress bar of an ErrorCheckDialog; posted to the event thread.
 */
final class ProgressUpdate implements Runnable {

	private final ErrorCheckDialog dialog;
	private final int value;

	ProgressUpdate(ErrorCheckDialog dialog, int value) {
		this.dialog = dialog;
		this.value = value;
	}

	public void run() {
		dialog.progressBar.setValue(value);
	}
}
