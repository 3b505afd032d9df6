/*
 * Window listener that sets the red-eye dialog's result to -1 when the user closes its window.
 */
package com.gallarel.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
	private RedEyeDialog owner;

	WindowCloseHandler(RedEyeDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		this.owner.result = -1;
	}
}
