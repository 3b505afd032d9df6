package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Brings the internal frame of the chosen WindowMenu entry to the front and selects it.
 */
final class FrameMenuItemListener implements ActionListener {
	private final FrameActivateListener activator;

	FrameMenuItemListener(WindowMenu menu) {
		activator = new FrameActivateListener(menu);
	}

	public final void actionPerformed(ActionEvent event) {
		activator.actionPerformed(event);
	}
}
