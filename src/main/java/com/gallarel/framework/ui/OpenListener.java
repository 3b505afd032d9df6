package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Open button of a gallery popup: closes the popup and runs the panel's action.
 */
final class OpenListener implements ActionListener {
	private GalleryPanel owner;

	OpenListener(GalleryPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.runAction(e);
	}
}
