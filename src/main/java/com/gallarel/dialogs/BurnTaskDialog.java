/*
 * Background task that runs the CD burner in its work step; its finish step hides the progress
 * dialog if it is still showing and then disposes it.
 */
package com.gallarel.dialogs;

import java.awt.Component;

import com.gallarel.util.BackgroundTask;

final class BurnTaskDialog extends BackgroundTask {
	private CDBurner task;
	private ProgressDialog2 dialog;

	BurnTaskDialog(Component parent, CDBurner task, ProgressDialog2 dialog) {
		super(parent);
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	protected final void doInBackground() {
		this.task.run();
	}

	@Override
	protected final void onFinished() {
		if (this.dialog.isVisible()) {
			this.dialog.setVisible(false);
		}

		this.dialog.dispose();
	}
}
