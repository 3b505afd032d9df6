package com.gallarel.framework;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener for close events of the main window
 */
final class WindowCloseHandler extends WindowAdapter
{
	private MainWindow window;

	WindowCloseHandler(MainWindow mainWindow)
	{
		window = mainWindow;
	}

	@Override
	public final void windowClosing(WindowEvent event)
	{
		// Passes the close request to exitApp. This listener does not dispose the window itself.
		window.exitApp();
	}
}
