package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forward action to chooser.
 */
final class ActionForwardListener implements ActionListener
{
	private ChooserWindow chooser;

	/**
	 * Class Constructor ActionForwardListener.
	 * 
	 * @param chooser
	 */
	ActionForwardListener(ChooserWindow chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Passes the event unchanged to forwardAction.
		chooser.forwardAction(e);
	}
}
