package com.gallarel.preview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window event listener for the popup preview window.
 * When the window has been opened, the primary preview pane is
 * forced to refresh its content. When the window closes, the
 * controller is released.
 */
final class WindowEventHandler extends WindowAdapter {
	PreviewDialog controller;

	WindowEventHandler(PreviewDialog controller) {
		this.controller = controller;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		// Only a close request releases the controller; a closed window without a request does
		// not.
		controller.release();
	}

	@Override
	public final void windowOpened(WindowEvent e) {
		// Pages are refreshed once the window is actually shown.
		controller.getPrimaryView().refreshPages();
	}
}
