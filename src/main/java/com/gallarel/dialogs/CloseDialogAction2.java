/*
 * Hides the category properties dialog and leaves its accepted and approved flags unchanged.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogAction2 implements ActionListener
{
	private CategoryPropsDialog dialog;

	CloseDialogAction2(CategoryPropsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		dialog.setVisible(false);
	}
}
