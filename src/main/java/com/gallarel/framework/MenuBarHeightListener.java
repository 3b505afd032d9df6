package com.gallarel.framework;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Records the height of the menu bar when the component is shown.
 */
final class MenuBarHeightListener extends ComponentAdapter
{
	private MainWindow window;

	MenuBarHeightListener(MainWindow mainWindow)
	{
		window = mainWindow;
	}

	@Override
	public final void componentShown(ComponentEvent event)
	{
		// Read when the component is shown because an unlaid-out Swing component still reports a
		// height of 0.
		window.headerOffset = window.getJMenuBar().getHeight();
	}
}
