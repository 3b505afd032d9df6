package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Route actions back to chooser implementation.
 */
final class ActionRouteListener implements ActionListener
{
	private ChooserWindow chooser;

	/**
	 * Class Constructor ActionRouteListener.
	 * 
	 * @param chooser
	 */
	ActionRouteListener(ChooserWindow chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Passes the event unchanged to routeAction.
		chooser.routeAction(e);
	}
}
