package com.gallarel.framework;

import com.gallarel.util.InitQuicktime;

/**
 * Initializes QuickTime for the viewer on the thread that runs it.
 */
final class ViewerQuicktimeTask implements Runnable
{
	public final void run()
	{
		InitQuicktime.initialize();
	}
}
