/*
 * Runnable that shows an information dialog with a success icon, loaded from the system class
 * path, saying the album was written; the burner's progress dialog is its parent.
 */
package com.gallarel.dialogs;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

final class AlbumWrittenMessage implements Runnable {
	private CDBurner owner;

	AlbumWrittenMessage(CDBurner owner) {
		this.owner = owner;
	}

	public final void run() {
		JDialog dialog = this.owner.progress.asDialog();
		JOptionPane.showMessageDialog(dialog, Messages.get("AlbumWrittenMsg"),
			Messages.get("Success"), 1, new ImageIcon(ClassLoader.getSystemResource("images/dlg/cdwriter_success.png")));
	}
}
