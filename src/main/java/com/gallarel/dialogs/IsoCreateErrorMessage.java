/*
 * Runnable that shows an error dialog (message type 0) over the burner's progress dialog, saying
 * the disc image could not be created.
 */
package com.gallarel.dialogs;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

final class IsoCreateErrorMessage implements Runnable {
	private CDBurner owner;

	IsoCreateErrorMessage(CDBurner owner) {
		this.owner = owner;
	}

	public final void run() {
		JDialog dialog = this.owner.progress.asDialog();
		JOptionPane.showMessageDialog(dialog, Messages.get("MsgErrorCreatingISO"), Messages.get("ImageCreateErrorTitle"), 0);
	}
}
