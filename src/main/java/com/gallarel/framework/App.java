package com.gallarel.framework;

/**
 * Another name through which the code reaches the AppContext references (e.g. App.mainWindow);
 * it adds nothing and is never made.
 */
public abstract class App extends AppContext
{
	private App()
	{
	}
}
