package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Enable mat" check box of the mat dialog: turns the mat controls on or off with it.
 */
final class EnableMatActionListener implements ActionListener {
	private PhotoMatDialog dialog;

	EnableMatActionListener(PhotoMatDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.updateEnabledState();
	}
}
