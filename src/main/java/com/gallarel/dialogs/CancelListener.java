package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Cancel button of the preferences and shadow dialogs: hides the dialog without applying
 * anything, so the caller sees it was not approved.
 */
final class CancelListener implements ActionListener {
	private JDialog dialog;

	CancelListener(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	CancelListener(ShadowDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}
}
