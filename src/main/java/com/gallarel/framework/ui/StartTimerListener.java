/*
 * Action listener that starts the owning GalleryPopup's fade-out animator each time it fires.
 */
package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartTimerListener implements ActionListener {
	private GalleryPopup owner;

	StartTimerListener(GalleryPopup owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.fadeOutAnimator.start();
	}
}
