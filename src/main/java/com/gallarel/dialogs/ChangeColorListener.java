package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The shadow dialog's "Change..." button: opens the colour chooser for the shadow colour.
 */
final class ChangeColorListener implements ActionListener {
	private ShadowDialog dialog;

	ChangeColorListener(ShadowDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.chooseColor();
	}
}
