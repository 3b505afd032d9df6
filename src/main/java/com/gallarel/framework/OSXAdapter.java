package com.gallarel.framework;

/**
 * Mac OS X application menu requests passed from the Registry handlers to their target.
 */
public final class OSXAdapter
{
	/**
	 * The request a Mac application event stands for.
	 */
	public static enum OSX_REQUEST_TYPE
	{
		OPEN, ABOUT, PREFS, QUIT
	}

	private OSXAdapter()
	{
	}
}
