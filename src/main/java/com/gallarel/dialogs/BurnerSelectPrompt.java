/*
 * Runnable that offers the burner choices in a question-style input dialog over the burner's
 * progress dialog, then hands the picked item to the burner.
 */
package com.gallarel.dialogs;

import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

final class BurnerSelectPrompt implements Runnable {
	private ArrayList burners;
	private CDBurner owner;

	BurnerSelectPrompt(CDBurner owner, ArrayList burners) {
		this.owner = owner;
		this.burners = burners;
	}

	public final void run() {
		JDialog dialog = this.owner.progress.asDialog();
		ChoiceItem burner = (ChoiceItem)JOptionPane.showInputDialog(dialog, Messages.get("MsgSelectBurner"), Messages.get("SelectBurnerTitle"), 3, null, this.burners.toArray(), null);
		// If the user cancels, showInputDialog returns null, and that null is passed to setDevice.
		this.owner.setDevice(burner);
	}
}
