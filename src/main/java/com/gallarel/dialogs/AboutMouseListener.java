package com.gallarel.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the About picture closes the About dialog.
 */
final class AboutMouseListener extends MouseAdapter {
	private AboutDialog dialog;

	AboutMouseListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		dialog.dispose();
	}
}
