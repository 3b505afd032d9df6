/*
 * On an action event, enables the category dialog's OK button only when its name field is
 * non-empty.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkEnableAction implements ActionListener
{
	private CategoryPropsDialog dialog;

	OkEnableAction(CategoryPropsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		dialog.okButton.setEnabled(dialog.nameField.getText().length() > 0);
	}
}
