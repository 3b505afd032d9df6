package com.gallarel.editor;

import com.install4j.api.launcher.ApplicationLauncher.Callback;
import com.gallarel.framework.ConfirmDialogThread;
import com.gallarel.framework.ShutdownThread;
import com.gallarel.util.Messages;

import java.awt.Frame;

import javax.swing.JFrame;

/**
 * Launcher callback that makes sure the album is saved or closed before the
 * JVM is shut down.
 */
final class ShutdownCallback implements Callback
{
	private UpdateAction owner;


	ShutdownCallback(UpdateAction owner)
	{
		this.owner = owner;
	}


	/**
	 * Callback indicating that the launched process has exited.
	 */
	public void exited(int exitValue)
	{
	}


	/**
	 * Callback that is issued right before the JVM is shut down. Either asks
	 * whether to save the album or runs the shutdown thread, and waits for it.
	 */
	public void prepareShutdown()
	{
		Thread shutdownThread;
		if (owner.dirty)
		{
			JFrame frame = owner.app.getMainFrame();

			// A minimised window is restored first so it can come to the front.
			if (frame.getState() != Frame.NORMAL)
				frame.setState(Frame.NORMAL);

			// Toggling always-on-top raises the window above other applications, then leaves it as
			// a normal window.
			frame.setAlwaysOnTop(true);
			frame.toFront();
			frame.setAlwaysOnTop(false);
			shutdownThread = new ConfirmDialogThread(owner.app, owner.project.getName(), Messages.getString("SaveString"), false);
			((ConfirmDialogThread)shutdownThread).setOptionType(0);
		}
		else
		{
			shutdownThread = new ShutdownThread(owner, false);
		}
		shutdownThread.start();
		try
		{
			// Holds the shutdown until the dialog or the shutdown thread has finished. An
			// interrupt ends the wait early.
			if (shutdownThread.isAlive())
				shutdownThread.join();
		}
		catch (InterruptedException ie)
		{
			//ignore if interrupted
		}
	}
}
