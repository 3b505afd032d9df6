package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Apply the chooser's selected color to the custom color panel.
 */
final class PickColorListener implements ActionListener
{
	private ColorChooserDialog dialog;

	/**
	 * Class Constructor PickColorListener.
	 * 
	 * @param dialog
	 */
	PickColorListener(ColorChooserDialog dialog, ColorPicker owner)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Copies the owner's selected color into the custom panel; the dialog stays open, and the
		// wait cursor covers the update.
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Color color = dialog.owner.getSelectionModel().getSelectedColor();
		dialog.owner.customPanel.setCustomColor(color);
		dialog.setCursor(Cursor.getDefaultCursor());
	}
}
