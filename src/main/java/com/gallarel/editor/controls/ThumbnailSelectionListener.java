package com.gallarel.editor.controls;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Applies the page layout chosen in the layouts panel's thumbnail list.
 */
final class ThumbnailSelectionListener implements ListSelectionListener {
	private PhotoBoxPanel owner;

	ThumbnailSelectionListener(PhotoBoxPanel owner) {
		this.owner = owner;
	}

	public final void valueChanged(ListSelectionEvent e) {
		owner.onThumbnailSelected(e);
	}
}
