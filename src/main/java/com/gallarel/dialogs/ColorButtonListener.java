package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clicking the shadow colour swatch opens the shadow dialog's colour chooser.
 */
final class ColorButtonListener implements ActionListener {
	private ShadowDialog dialog;

	ColorButtonListener(ShadowDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.chooseColor();
	}
}
