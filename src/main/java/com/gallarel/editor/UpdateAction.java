/*
 * A controller whose update check starts an UpdaterLaunchTask bound to the application's main
 * frame.
 */
package com.gallarel.editor;

import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;

public final class UpdateAction extends ProjectController
{
	public UpdateAction (ProjectWindow app)
	{
		super (app);
	}

	@Override
	public final void checkForUpdates ()
	{
		UpdaterLaunchTask t = new UpdaterLaunchTask (this, app.getMainFrame());
		t.start ();
	}
}
