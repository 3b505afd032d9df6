package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close dialog and cancel action.
 */
final class CancelCloseListener implements ActionListener
{

	private ChooserWindow chooser;

	/**
	 * Class Constructor CancelCloseListener.
	 * 
	 * @param chooser
	 */
	CancelCloseListener(ChooserWindow chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Hides only; confirmed is left as it was.
		chooser.setVisible(false);
	}
}
