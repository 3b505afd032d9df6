/*
 * Action listener that hides the given color chooser dialog whenever it fires; the constructor's
 * second argument is ignored and only the dialog is kept.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close color chooser dialog.
 */
final class DismissDialogListener implements ActionListener
{
	private ColorChooserDialog dialog;

	/**
	 * Class Constructor DismissDialogListener.
	 * 
	 * @param dialog
	 */
	DismissDialogListener(ColorChooserDialog dialog, ColorPicker owner)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.setVisible(false);
	}
}
