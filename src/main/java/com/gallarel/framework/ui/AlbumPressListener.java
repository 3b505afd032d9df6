package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Selects the album under the pointer when the mouse is pressed on the album strip and tells the
 * selection listeners.
 */
final class AlbumPressListener extends MouseAdapter {
	private AlbumSelector3D owner;

	AlbumPressListener(AlbumSelector3D owner) {
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		if (owner.slots == null)
			return;
		DropCandidate slot = owner.hitSlot(e.getX(), e.getY());
		if (slot != null) {
			owner.selectedIndex = slot.getIndex();
			owner.fireAlbumSelected();
		}
	}
}
