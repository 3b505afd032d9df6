package com.gallarel.editor.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The layouts panel's button that adds an empty photo box to the current page.
 */
final class AddPhotoBoxListener implements ActionListener {
	private PhotoBoxPanel owner;

	AddPhotoBoxListener(PhotoBoxPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.addPhotoBox();
	}
}
