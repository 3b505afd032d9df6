/*
 * Hides the given message dialog when its button fires, without changing any other dialog state.
 */
package com.gallarel.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {

	private MessageDialog dialog;

	CloseListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}
}
