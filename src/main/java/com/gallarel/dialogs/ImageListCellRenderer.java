/*
 * Swing action that calls refresh on the owning ImageViewer each time it is performed.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ImageListCellRenderer extends AbstractAction {

	private ImageViewer owner;
	
	ImageListCellRenderer(ImageViewer owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.refresh();
	}
}
