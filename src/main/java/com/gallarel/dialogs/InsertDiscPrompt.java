/*
 * Runnable that asks the user to insert a disc in an OK/Cancel dialog and writes the chosen option
 * into slot 0 of the caller's array, so the caller can read it afterwards.
 */
package com.gallarel.dialogs;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

final class InsertDiscPrompt implements Runnable {
	private int[] result;
	private CDBurner owner;

	InsertDiscPrompt(CDBurner owner, int[] result) {
		this.owner = owner;
		this.result = result;
	}

	public final void run() {
		JDialog dialog = this.owner.progress.asDialog();
		this.result[0] = JOptionPane.showConfirmDialog(dialog, Messages.get("InsertDiscMsg"), Messages.get("InsertDiscTitle"), 2, 1);
	}
}
