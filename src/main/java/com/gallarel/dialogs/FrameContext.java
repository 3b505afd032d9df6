/*
 * Action that sets the owning ImageViewer's zoom to 20 and pushes a matching ZoomEdit onto its
 * undo stack, so the change can be undone.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.model.ZoomEdit;

final class FrameContext implements ActionListener {

	private ImageViewer owner;
	
	FrameContext(ImageViewer owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.zoomController.setZoom(20);
		owner.undoStack.push(new ZoomEdit(20));
	}

}
