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
		// A dialog already hidden is left alone: hiding it again would hide the windows it owns,
		// such as the print dialog opened right after it closed.
		if (dialog.isVisible())
			dialog.setVisible(false);
	}
}
