package com.gallarel.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes changes of the preferences dialog's shadow blur slider to the dialog.
 */
final class BlurListener implements ChangeListener {
	private PreferencesDialog dialog;

	BlurListener(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	public final void stateChanged(ChangeEvent e) {
		dialog.onBlurChanged(e);
	}
}
