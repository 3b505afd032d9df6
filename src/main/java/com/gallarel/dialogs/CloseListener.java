package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that closes the owning ImageViewer when fired.
 */
final class CloseListener implements ActionListener {

	private ImageViewer owner;
	
	CloseListener(ImageViewer owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.close();
	}
}
