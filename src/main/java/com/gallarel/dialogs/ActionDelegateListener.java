package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Route actions back to chooser implementation.
 */
final class ActionDelegateListener implements ActionListener
{
	private ChooserWindow chooser;

	/**
	 * Class Constructor ActionDelegateListener.
	 * 
	 * @param chooser
	 */
	ActionDelegateListener(ChooserWindow chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Passes the event unchanged to handleAction; the route and forward listeners call other
		// chooser methods.
		chooser.handleAction(e);
	}

}
