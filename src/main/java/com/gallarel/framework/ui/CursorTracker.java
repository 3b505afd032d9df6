package com.gallarel.framework.ui;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class CursorTracker extends MouseMotionAdapter {

	private AlbumSelector3D owner;
	
	CursorTracker(AlbumSelector3D owner) {
		this.owner = owner;
	}
	
	@Override
	public final void mouseMoved(MouseEvent e) {

		// Stays null while owner.slots is null, so the default cursor and index -1 are used.
		DropCandidate slot = null;
		if (owner.slots != null) {
			// if there is no slot yet, no drag&drop will be
			// possible anyway
			slot = owner.hitSlot(e.getX(), e.getY());
		}

		if (slot != null) {
			// change the mouse cursor
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			// highlight the selected slot
			owner.labelIndex = slot.getIndex();
			owner.selectedIndex = slot.getIndex();
		} else {
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// -1 marks that no slot is under the mouse, for both the label and the selection.
			owner.labelIndex = -1;
			owner.selectedIndex = -1;
		}
	}
}
