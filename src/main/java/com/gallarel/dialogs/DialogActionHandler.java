package com.gallarel.dialogs;

import com.gallarel.util.BackgroundTask;

import java.awt.Component;

/**
 * Worker thread used to complete the movie build process
 */
final class DialogActionHandler extends BackgroundTask {
	private MovieOutputDialog dialog;
	
	/**
	 * Create the worker thread
	 * 
	 * @param target Reference to the MovieOutputDialog
	 */
	DialogActionHandler(MovieOutputDialog target, Component modalComponent) {
		super(modalComponent);
		dialog = target;
	}
	
	@Override
	protected final void doInBackground() {
		// The dialog's own run method carries the whole build. This class only starts it and
		// closes the dialog.
		dialog.run();
	}

	@Override
	protected final void onFinished() {
		// Hidden before disposing, so the dialog leaves the screen before its resources are
		// released.
		dialog.setVisible(false);
		dialog.dispose();
	}
}
