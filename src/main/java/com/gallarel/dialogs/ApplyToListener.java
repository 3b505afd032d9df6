package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Enables the shadow tab's Apply button while at least one of the "apply to" object type boxes
 * (images, embellishments, shapes, text) is checked.
 */
final class ApplyToListener implements ItemListener {
	private PreferencesDialog dialog;

	ApplyToListener(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	public final void itemStateChanged(ItemEvent e) {
		boolean any = dialog.imageObsCheck.isSelected() || dialog.embellishObsCheck.isSelected()
				|| dialog.shapeObsCheck.isSelected() || dialog.textObsCheck.isSelected();
		dialog.applyButton.setEnabled(any);
	}
}
