/*
 * Runnable that shows an error dialog (message type 0) over the burner's progress dialog, saying
 * that writing failed.
 */
package com.gallarel.dialogs;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

final class WritingErrorMessage implements Runnable {
	private CDBurner owner;

	WritingErrorMessage(CDBurner owner) {
		this.owner = owner;
	}

	public final void run() {
		JDialog dialog = this.owner.progress.asDialog();
		JOptionPane.showMessageDialog(dialog, Messages.get("WritingErrorMsg"), Messages.get("WritingError"), 0);
	}
}
