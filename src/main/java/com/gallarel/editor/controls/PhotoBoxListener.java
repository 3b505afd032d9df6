package com.gallarel.editor.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.framework.AppContext;

/**
 * The photo panel's Photo Box button: turns the selected photo into a photo box (a placeholder
 * another photo can be dropped into), or back, as an undoable edit.
 */
final class PhotoBoxListener implements ActionListener {
	private FrameContext owner;

	PhotoBoxListener(FrameContext owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		if (owner.image == null)
			return;
		boolean box = owner.image.getBoolean("templateobj");
		AppContext.instance.getUndoManager().postEdit(
				new PropertyEdit(owner.image, "Photo Box", "templateobj", box));
		owner.image.setBoolean("templateobj", !box);
		owner.image.getPage().dirty = true;
		AppContext.instance.markDirty();
		AppContext.instance.getDocument().refresh();
	}
}
