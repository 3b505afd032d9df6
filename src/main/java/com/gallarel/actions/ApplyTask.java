/*
 * Runs copyObjectsToClipboard on the project controller as a background task, then refreshes the
 * canvas and marks the project dirty once the task finishes.
 */
package com.gallarel.actions;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.util.BackgroundTask;

import java.awt.Component;

/**
 * Background task of the cut action
 */
final class ApplyTask extends BackgroundTask
{
	ApplyTask(CutAction act, Component parent)
	{
		super(parent);
	}

	@Override
	protected final void doInBackground()
	{
		ProjectWindow wnd = AppContext.window;		
		ProjectController cont = wnd.getProjectState();

		cont.copyObjectsToClipboard();
	}

	@Override
	protected final void onFinished()
	{
		ProjectController cont = AppContext.window.getProjectState();		
		cont.refreshCanvas();
		// Set after the background step ends, so confirmSave in the export wizards treats the
		// project as changed.
		cont.dirty = true;	
	}
}
