package com.gallarel.framework.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class DialogHiddenListener extends ComponentAdapter {
	private BaseDialog dialog;

	DialogHiddenListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Hiding the overlay by any route also hides the owning dialog.
	 */
	@Override
	public final void componentHidden(ComponentEvent e) {
		dialog.setVisible(false);
	}
}
