/*
 * Runs a backup for a BackupDialog as an AbstractTask: execute shows a wait cursor and returns the
 * dialog's performBackup result, and finish restores the default cursor, shows the result and
 * hides the dialog.
 */
package com.gallarel.model;

import java.awt.Cursor;

import com.gallarel.util.AbstractTask;

final class BackupTask extends AbstractTask {
	private BackupDialog window;

	BackupTask(BackupDialog win) {
		this.window = win;
	}

	@Override
	public final Object execute() {
		window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		return window.performBackup();
	}

	@Override
	public final void finish() {
		window.setCursor(Cursor.getDefaultCursor());
		window.showResult(null);
		// Now close the dialog
		window.setVisible(false);
	}

}
