/*
 * Action listener that calls refresh on the owning ImageViewer each time it fires.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {

	private ImageViewer owner;
	
	RefreshListener(ImageViewer owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.refresh();
	}	
}
