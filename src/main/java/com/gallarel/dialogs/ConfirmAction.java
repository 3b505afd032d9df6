/*
 * Sets the category dialog's accepted and approved flags, then hides it so the caller can read
 * them.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmAction implements ActionListener
{
	private CategoryPropsDialog dialog;

	ConfirmAction(CategoryPropsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		dialog.accepted = true;
		dialog.approved = true;
		dialog.setVisible(false);
	}
}
