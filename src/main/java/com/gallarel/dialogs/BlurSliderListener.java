package com.gallarel.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes changes of the shadow dialog's blur slider to the dialog.
 */
final class BlurSliderListener implements ChangeListener {
	private ShadowDialog dialog;

	BlurSliderListener(ShadowDialog dialog) {
		this.dialog = dialog;
	}

	public final void stateChanged(ChangeEvent e) {
		dialog.onBlurChanged(e);
	}
}
