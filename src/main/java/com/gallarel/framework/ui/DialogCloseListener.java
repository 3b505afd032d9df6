/*
 * Hides the owning dialog's overlay when its window is closing, which leads DialogHiddenListener
 * to hide the dialog.
 */
package com.gallarel.framework.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {
	private BaseDialog dialog;

	DialogCloseListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		dialog.innerFrame.setVisible(false);
	}
}
