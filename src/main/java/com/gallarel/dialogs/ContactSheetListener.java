package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

/**
 * "Contact Sheet" button of the print dialog: switches to a custom image size of 2 by 2 inches
 * and puts as many pages on each sheet as fit.
 */
final class ContactSheetListener implements ActionListener {
	private static final Float CONTACT_SIZE = new Float(2.0f);

	private PrintSetupDialog dialog;
	private JRadioButton customRadio;

	ContactSheetListener(PrintSetupDialog dialog, JRadioButton customRadio) {
		this.dialog = dialog;
		this.customRadio = customRadio;
	}

	public final void actionPerformed(ActionEvent e) {
		if (!customRadio.isSelected())
			customRadio.doClick();
		dialog.detachMarginListeners();
		dialog.customWidthSpinner.setValue(CONTACT_SIZE);
		dialog.customHeightSpinner.setValue(CONTACT_SIZE);
		dialog.attachMarginListeners();
		dialog.refreshPreview();
		int last = dialog.imageCountCombo.getItemCount() - 1;
		if (last >= 0)
			dialog.imageCountCombo.setSelectedIndex(last);
	}
}
