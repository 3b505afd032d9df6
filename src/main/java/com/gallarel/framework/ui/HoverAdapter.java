/*
 * Pauses and resumes the owner's selector as the pointer enters and leaves. Entering unpauses it;
 * leaving pauses it, restores the default cursor and sets labelIndex and selectedIndex to -1. Both
 * then force a layout update and a repaint.
 */
package com.gallarel.framework.ui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverAdapter extends MouseAdapter {
	private AlbumSelector3D owner;
	
	@Override
	public final void mouseEntered(MouseEvent e) {
		this.owner.paused = false;
		AlbumSelector3D.updateLayout(this.owner, true);
		this.owner.repaint();
	}
	
	@Override
	public final void mouseExited(MouseEvent e) {
		this.owner.paused = true;
		this.owner.setCursor(Cursor.getPredefinedCursor(0));
		this.owner.labelIndex=-1;
		this.owner.selectedIndex = -1;
		AlbumSelector3D.updateLayout(this.owner, true);
		this.owner.repaint();
	}
	
	HoverAdapter(AlbumSelector3D owner) {
		this.owner = owner;
	}
}
