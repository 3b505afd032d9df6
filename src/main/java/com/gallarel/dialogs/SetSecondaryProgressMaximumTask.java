/*
 * Runnable that, when run, sets the dialog's totalProgressBar maximum to the frame count captured
 * at construction.
 */
package com.gallarel.dialogs;

final class SetSecondaryProgressMaximumTask implements Runnable {
	private int maximum;
	private MovieOutputDialog dialog;
	
	SetSecondaryProgressMaximumTask(MovieOutputDialog target, int totalFrames) {
		dialog = target;
		maximum = totalFrames;		
	}
	
	public final void run() {
		dialog.totalProgressBar.setMaximum(maximum);
	}
}
