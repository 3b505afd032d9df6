/*
 * Background task that copies the controller's current objects to the clipboard. Only the parent
 * component reaches the superclass, and nothing runs when the task finishes.
 */
package com.gallarel.actions;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.util.BackgroundTask;

import java.awt.Component;

final class CopyTask extends BackgroundTask {
	CopyTask(CopyAction action, Component parent) {
		super(parent);
	}

	@Override
	protected final void doInBackground() {
		ProjectWindow app = AppContext.app;
		ProjectController pc = app.getProjectState();

		pc.copyObjectsToClipboard();
	}

	@Override
	protected final void onFinished() {
	}
}
