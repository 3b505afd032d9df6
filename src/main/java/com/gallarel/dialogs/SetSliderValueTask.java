/*
 * Runnable that, when run, sets the owner's currentProgressBar to the progress value captured at
 * construction.
 */
package com.gallarel.dialogs;

final class SetSliderValueTask implements Runnable {
	private int value;
	private ProgressDialog2 owner;
	
	SetSliderValueTask(ProgressDialog2 holder, int progressVal) {
		owner = holder;
		value = progressVal;
	}
	
	public final void run() {
		owner.currentProgressBar.setValue(value);
	}
}
