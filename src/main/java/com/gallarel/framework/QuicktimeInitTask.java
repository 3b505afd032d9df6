package com.gallarel.framework;

import com.gallarel.util.InitQuicktime;

/**
 * Initialize Quicktime in a background thread
 */
final class QuicktimeInitTask implements Runnable
{
	public final void run()
	{
		// Runs on the thread that starts this task, so QuickTime start-up does not block the
		// caller.
		InitQuicktime.initialize();
	}

	QuicktimeInitTask(MainWindow window)
	{
		super();
	}
}
