/*
 * Change listener on the image spacing spinners. After each change it recomputes the image count.
 * If the new spacing is rejected, it warns the user, puts the old value back, and then refreshes
 * the print preview.
 */
package com.gallarel.dialogs;

import java.text.MessageFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ImageSpaceChangeListener implements ChangeListener {
	private PrintSetupDialog owner;

	ImageSpaceChangeListener(PrintSetupDialog dialog) {
		this.owner = dialog;
	}

	public final void stateChanged(ChangeEvent event) {
		PrintSetupDialog.LOG.debug("Adjusting image space...");

		JSpinner spinner = (JSpinner)event.getSource();
		try {
			// This call throws IllegalArgumentException when the chosen spacing cannot be
			// accepted, and that sends control into the rollback below.
			this.owner.updateImageCountCombo();
		} catch (IllegalArgumentException ex) {
			JFormattedTextField field = ((JSpinner.NumberEditor)spinner.getEditor()).getTextField();
			Object oldValue = field.getValue();

			// The message uses "vertical" only for the vertical spacing spinner; any other spinner
			// is reported as horizontal.
			String mode = (spinner.equals(this.owner.verticalSpacingSpinner)) ? "vertical" : "horizontal";
			JOptionPane.showMessageDialog(this.owner, MessageFormat.format("You cannot add any additional {0} space between the images.", new Object[] { mode }), "Warning", JOptionPane.WARNING_MESSAGE);

			// The listener is removed while the old value is restored so that setValue does not
			// call this handler again.
			spinner.removeChangeListener(this.owner.spacingListener);
			spinner.setValue(oldValue);
			spinner.addChangeListener(this.owner.spacingListener);
		}

		// The preview is refreshed whether or not the change was accepted.
		this.owner.refreshPreview();
	}
}
