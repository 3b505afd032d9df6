package com.gallarel.dialogs;

/**
 * Cancel in the print dialog's setup step: leaves the setup step and returns to the page
 * selection step.
 */
final class CancelTask implements Runnable {
	private PrintSetupDialog dialog;

	CancelTask(PrintSetupDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		PrintSetupDialog.goToPagesStep(dialog, 2);
	}
}
