package com.gallarel.export.wizard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Updates the preview area when any key is typed in the spine text editor.
 */
final class RepaintKeyListener extends KeyAdapter {
    private SpineOptionsPage dialog;

	RepaintKeyListener(SpineOptionsPage spineTextOptions) {
		dialog = spineTextOptions;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyAdapter#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public final void keyTyped(KeyEvent ke) {
		// repaint is only queued, so the paint runs after this key event finishes and shows the
		// inserted character.
		dialog.spinePanel.repaint();
	}
}
