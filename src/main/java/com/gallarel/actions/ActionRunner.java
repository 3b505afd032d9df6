package com.gallarel.actions;

/**
 * Runnable that invokes the perform method of an action.
 * 
 */

final class ActionRunner implements Runnable
{
	private BaseAction action;
	
	ActionRunner(BaseAction action)
	{
		this.action = action;
	}
	
	/**
	 * Lets perform run wherever a Runnable is accepted; its return value is discarded.
	 */
	public final void run()
	{
		//invoke the parent action
		action.perform();
	}
}
