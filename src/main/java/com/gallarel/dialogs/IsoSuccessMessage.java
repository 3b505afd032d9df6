/*
 * Runnable that shows an information dialog with a success icon, loaded relative to the CDBurner
 * class, saying the disc image was created.
 */
package com.gallarel.dialogs;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

final class IsoSuccessMessage implements Runnable {
	private CDBurner owner;

	IsoSuccessMessage(CDBurner owner) {
		this.owner = owner;
	}

	public final void run() {
		JDialog d = this.owner.progress.asDialog();
		JOptionPane.showMessageDialog(d, Messages.get("MsgISOSuccess"), Messages.get("ImageSuccessTitle"), 1, new ImageIcon(CDBurner.class.getResource("/images/dlg/cdwriter_success.png")));
	}
}
