/*
 * Builds the starting-point dialog in doInBackground and shows it in onFinished, passing it
 * between the two through the host frame's overlay field. onFinished relies on doInBackground
 * having set that field first.
 */
package com.gallarel.editor;

import com.gallarel.dialogs.StartingPointDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.util.BackgroundTask;

import java.awt.Component;

final class DialogOpenTask extends BackgroundTask
{
	private MainFrame	host;

	DialogOpenTask (MainFrame x, Component c)
	{
		super (c);
		host = x;
	}//Constructor

	@Override
	protected final void doInBackground ()
	{
		final StartingPointDialog picker = new StartingPointDialog (AppContext.window.getMainFrame ());

		// Stored on the host frame so that onFinished can reach it.
		host.overlay = picker;
	}//doInBackground

	@Override
	protected final void onFinished ()
	{
			host.overlay.setVisible (true);
	}//onFinished
}
