package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close dialog and verify action.
 */
final class ConfirmCloseListener implements ActionListener
{

	private ChooserWindow chooser;

	/**
	 * Class Constructor ConfirmCloseListener.
	 * 
	 * @param chooser
	 */
	ConfirmCloseListener(ChooserWindow chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Sets confirmed before hiding, so code that runs once the chooser is hidden already sees
		// it.
		chooser.confirmed = true;
		chooser.setVisible(false);
	}
}
