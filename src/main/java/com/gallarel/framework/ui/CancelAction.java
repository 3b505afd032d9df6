package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of a gallery popup: closes the popup without running its action.
 */
final class CancelAction implements ActionListener {
	private GalleryPanel owner;

	CancelAction(GalleryPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		if (!owner.closeAnimator.isRunning())
			owner.closeAnimator.start();
	}
}
