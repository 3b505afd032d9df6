/*
 * Keeps the spine text field enabled only while the no-spine-text box is unchecked, and repaints
 * the spine preview after every change of that box.
 */
package com.gallarel.export.wizard;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EnableStateListener implements ChangeListener {
    private SpineOptionsPage dialog;

	EnableStateListener(SpineOptionsPage spineTextOptions) {
		dialog = spineTextOptions;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public final void stateChanged(ChangeEvent ce) {
		dialog.spineTextField.setEnabled(!dialog.noSpineTextBox.isSelected());
		dialog.spinePanel.repaint();
	}
}
