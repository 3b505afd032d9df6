package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that closes the owning ImageViewer when fired,
 * or hides the owning ImageButtonDialog (close button action handler).
 */
final class CloseListener implements ActionListener {

	private ImageViewer owner;
	
	private ImageButtonDialog dialog;

	CloseListener(ImageViewer owner) {
		this.owner = owner;
	}
	
	CloseListener(ImageButtonDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		if (dialog != null) {
			// Hides without touching confirmed, unlike ConfirmListener.
			dialog.setVisible(false);
			return;
		}
		owner.close();
	}
}
