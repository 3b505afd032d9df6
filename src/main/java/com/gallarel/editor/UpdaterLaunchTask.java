/*
 * Starts the updater through install4j's ApplicationLauncher in doInBackground, with no arguments,
 * without waiting, and with a ShutdownCallback for the owning controller. An IOException is kept
 * in failure and reported with a message in onFinished.
 */
package com.gallarel.editor;

import com.install4j.api.launcher.ApplicationLauncher;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.BackgroundTask;

import java.awt.Component;
import java.io.IOException;

final class UpdaterLaunchTask extends BackgroundTask
{
	private UpdateAction owner;
	/**
	 * Stays null unless the launch throws an IOException.
	 */
	private Exception failure = null;

	UpdaterLaunchTask (UpdateAction controller, Component c)
	{
		super (c);
		owner = controller;
	}

	@Override
	protected final void doInBackground ()
	{
		try
		{
			// The false argument means the call does not block until the updater exits.
			ApplicationLauncher.launchApplication (Messages.get ("Commander.updaterId"), null, false, new ShutdownCallback (owner));
        }
		catch (IOException ioe)
		{
			failure = ioe;
		}
	}

	@Override
	protected final void onFinished ()
	{
		if (failure != null)
		{
			ErrorReporter.report (failure, Messages.get ("Commander.updateMsg.error"));
		}
	}
}
