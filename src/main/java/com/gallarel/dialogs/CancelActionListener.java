package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of the text dialog: closes it without saving the text.
 */
final class CancelActionListener implements ActionListener {
	private FontStyleDialog dialog;

	CancelActionListener(FontStyleDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.cancel();
	}
}
