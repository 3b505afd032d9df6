package com.gallarel.editor.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.framework.AppContext;

/**
 * The photo panel's Add Photo Box button: adds an empty photo box (a placeholder a photo can be
 * dropped into) to the page, as the Layouts pane's Add a Photo Box does.
 */
final class PhotoBoxListener implements ActionListener {
	private FrameContext owner;

	PhotoBoxListener(FrameContext owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		((PhotoBoxPanel) AppContext.instance.getSettings().getUndoStack()).addPhotoBox();
	}
}
