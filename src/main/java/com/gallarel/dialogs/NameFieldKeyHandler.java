/*
 * On each key release, enables the category dialog's OK button only while the name field is
 * non-empty, so deleting the last character disables it.
 */
package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class NameFieldKeyHandler extends KeyAdapter
{
	private CategoryPropsDialog dialog;

	NameFieldKeyHandler(CategoryPropsDialog categoryPropertiesDialog)
	{
		this.dialog = categoryPropertiesDialog;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		dialog.okButton.setEnabled(dialog.nameField.getText().length() > 0);
	}
}
