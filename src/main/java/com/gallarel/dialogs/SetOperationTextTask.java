/*
 * Runnable that, when run, shows the captured operation name after a fixed prefix in the dialog's
 * operation label.
 */
package com.gallarel.dialogs;

final class SetOperationTextTask implements Runnable {
	
	private String operation;
	private MovieOutputDialog dialog;
	
	SetOperationTextTask(MovieOutputDialog target, String current) {
		dialog = target;
		operation = current;
	}
	public final void run() {
		dialog.operationLabel.setText("Current Operation: " + operation);
	}
}
