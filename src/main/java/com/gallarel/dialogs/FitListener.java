/*
 * Button action that calls fit on the owning ImageViewer each time it fires.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FitListener implements ActionListener {

	private ImageViewer owner;
	
	FitListener(ImageViewer owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.fit();
	}

}
