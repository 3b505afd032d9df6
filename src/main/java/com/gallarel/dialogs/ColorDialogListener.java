package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button of the colour picker's dialog: takes the colour selected in the picker as its result.
 */
final class ColorDialogListener implements ActionListener {
	private ColorPicker picker;

	ColorDialogListener(ColorPicker picker) {
		this.picker = picker;
	}

	public final void actionPerformed(ActionEvent e) {
		picker.color = picker.getSelectionModel().getSelectedColor();
	}
}
