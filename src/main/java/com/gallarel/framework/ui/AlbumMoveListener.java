package com.gallarel.framework.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * While the mouse is dragged over the album strip, keeps the label and selection on the album
 * under the pointer.
 */
final class AlbumMoveListener extends MouseMotionAdapter {
	private AlbumSelector3D owner;

	AlbumMoveListener(AlbumSelector3D owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		if (owner.slots == null)
			return;
		DropCandidate slot = owner.hitSlot(e.getX(), e.getY());
		int index = slot == null ? -1 : slot.getIndex();
		if (index != owner.labelIndex) {
			owner.labelIndex = index;
			owner.selectedIndex = index;
			owner.repaint();
		}
	}
}
