/*
 * Forwards the window-closing event of the window it is attached to on to the owning viewer's
 * close method.
 */
package com.gallarel.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Close controller
 */
final class CloseListener2 extends WindowAdapter {

	private ImageViewer owner;
	
	CloseListener2(ImageViewer owner) {
		this.owner = owner;
	}
	
	@Override
	public final void windowClosing(WindowEvent evt) {
		owner.close();
	}
}
