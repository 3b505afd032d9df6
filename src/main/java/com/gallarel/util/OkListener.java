/*
 * Confirms a message dialog: marks it suppressed, saves "true" under its preference key when
 * dontShowCheckBox is selected, and hides it.
 */
package com.gallarel.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {

	private MessageDialog dialog;

	OkListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.suppressed = true;
		if (dialog.dontShowCheckBox.isSelected()) {
			Preferences2.getInstance().put(dialog.preferenceKey,
					Boolean.TRUE.toString());
		}
		dialog.setVisible(false);
	}
}
