package com.gallarel.framework;

/**
 * Shows the search when no project is loaded.
 */
final class ReloadIfMissingTask implements Runnable
{
	private MainWindow window;

	ReloadIfMissingTask(MainWindow caller)
	{
		window = caller;
	}

	public final void run()
	{
		// Checks whether a project is open when the task runs, not when it was queued.
		if (window.project.project == null)
		{
			window.showSearch();
		}
	}
}
