/*
 * Action listener for the background panel's Remove button. It takes the page's background out of
 * the item list and posts a RemoveEdit that records the page, the background and its index. It
 * then detaches the background, marks the page and project changed, redraws, and reloads the panel
 * from the page.
 */
package com.gallarel.editor.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.c.undo.RemoveEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.editors.ObjectPanel;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Page;

/**
 * Remove button of the background panel: takes the background off the page shown, as an
 * undoable edit.
 */
final class RemoveBackgroundListener implements ActionListener {
	private ObjectPanel owner;

	RemoveBackgroundListener(ObjectPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		Page page = owner.page;
		if (page == null || page.getBackground() == null)
			return;
		BackgroundObject bg = page.getBackground();
		// The index is kept for the edit; it is -1 when the background is not in the item list,
		// and then nothing is removed.
		int index = page.items.indexOf(bg);
		if (index >= 0)
			page.removeItemAt(index);
		AppContext.instance.getUndoManager().postEdit(new RemoveEdit(page, bg, index));
		bg.detach();
		page.modified = true;
		AppContext.instance.markDirty();
		AppContext.instance.getCanvas().render();
		owner.setModel(page);
	}
}
