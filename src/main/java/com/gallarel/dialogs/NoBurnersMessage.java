/*
 * Runnable that shows an error dialog (message type 0) over the burner's progress dialog, saying
 * that no burner was found.
 */
package com.gallarel.dialogs;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

final class NoBurnersMessage implements Runnable {
	private CDBurner owner;

	NoBurnersMessage(CDBurner owner) {
		this.owner = owner;
	}

	public final void run() {
		JDialog dialog = this.owner.progress.asDialog();
		JOptionPane.showMessageDialog(dialog, Messages.get("MsgNoBurners"), Messages.get("Error"), 0);
	}
}
