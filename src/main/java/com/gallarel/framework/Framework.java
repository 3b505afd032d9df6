package com.gallarel.framework;

/**
 * Another name through which the code reaches the AppContext references (e.g.
 * Framework.instance); it adds nothing and is never made.
 */
public abstract class Framework extends AppContext
{
	private Framework()
	{
	}
}
