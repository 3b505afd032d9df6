package com.gallarel.dialogs;

import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

/**
 * Tells the user, over the burn progress dialog, that writing the CD failed.
 */
final class BurnFailureMessage implements Runnable {
	private CDBurner owner;

	BurnFailureMessage(CDBurner owner) {
		this.owner = owner;
	}

	public final void run() {
		JOptionPane.showMessageDialog(owner.progress.asDialog(), Messages.get("WritingErrorMsg"),
				Messages.get("WritingError"), JOptionPane.ERROR_MESSAGE);
	}
}
