package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Apply color chooser dialog.
 */
final class ApplyDialogListener implements ActionListener
{
	private ColorChooserDialog dialog;

	/**
	 * Class Constructor ApplyDialogListener.
	 * 
	 * @param dialog
	 */
	ApplyDialogListener(ColorChooserDialog dialog, ColorPicker owner)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Restores the color through the dialog but leaves the dialog open.
		dialog.restoreColor();
	}
}
