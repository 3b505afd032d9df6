package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that updates the enabled state of the OK button in the
 * properties dialog
 */
final class UpdateButtonStateActionListener implements ActionListener {
	private CategoryPropsDialog dialog;
	
	/**
	 * Create the listener
	 * 
	 * @param reference Reference to dialog
	 */
	UpdateButtonStateActionListener(CategoryPropsDialog reference) {
		dialog = reference;
	}
	
	public final void actionPerformed(ActionEvent event) {
		// Does nothing while hidden. OK is enabled only for a non-empty name, and a name of only
		// spaces still counts.
		if (dialog.isVisible()) {
			dialog.okButton.setEnabled(dialog.nameField.getText().length() > 0);
		}
	}
}
