/*
 * On each resize of the watched component, recomputes the owner's layout by calling
 * AlbumSelector3D.updateLayout with true.
 */
package com.gallarel.framework.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeAdapter extends ComponentAdapter {
	private AlbumSelector3D owner;

	@Override
	public final void componentResized(ComponentEvent e) {
		AlbumSelector3D.updateLayout(this.owner, true);
	}

	ResizeAdapter(AlbumSelector3D owner) {
		this.owner = owner;
	}
}
