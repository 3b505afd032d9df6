/*
 * Runnable that, when run, sets the dialog's totalProgressBar value to the number captured at
 * construction.
 */
package com.gallarel.dialogs;

final class SetProgressValueTask implements Runnable {
	private int value;
	private MovieOutputDialog dialog;
	
	SetProgressValueTask(MovieOutputDialog target, int total) {
		dialog = target;
		value = total;
	}
	public final void run() {
		dialog.totalProgressBar.setValue(value);
	}
}
