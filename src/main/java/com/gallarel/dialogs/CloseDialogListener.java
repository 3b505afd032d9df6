package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close color chooser dialog.
 */
final class CloseDialogListener implements ActionListener
{
	private ColorChooserDialog dialog;

	/**
	 * Class Constructor CloseDialogListener.
	 * 
	 * @param dialog
	 */
	CloseDialogListener(ColorChooserDialog dialog, ColorPicker owner)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Hides rather than disposes, so the same dialog can be shown again.
		dialog.setVisible(false);
	}
}
