package com.gallarel.editor.controls;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Opacity slider listener of the photo tool panel: echoes the value into the opacity field and,
 * once released, applies it to the photo as an undoable edit (see OpacityChangeListener).
 */
final class ImagePreview implements ChangeListener {
	private final OpacityChangeListener delegate;

	ImagePreview(FrameContext owner) {
		delegate = new OpacityChangeListener(owner);
	}

	public final void stateChanged(ChangeEvent e) {
		delegate.stateChanged(e);
	}
}
