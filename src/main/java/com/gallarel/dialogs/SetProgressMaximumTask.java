/*
 * Runnable that, when run, sets the dialog's progressBar maximum to the operation count captured
 * at construction.
 */
package com.gallarel.dialogs;

final class SetProgressMaximumTask implements Runnable {
	private int maximum;
	private MovieOutputDialog dialog;
	
	SetProgressMaximumTask(MovieOutputDialog target, int totalOperations) {
		dialog = target;
		maximum = totalOperations;
	}
	public final void run() {
		dialog.progressBar.setMaximum(maximum);
	}
}
