package com.gallarel.preview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keyboard release handler for the preview panel.
 */
final class KeyReleaseHandler extends KeyAdapter {

	// the parent panel
	private MainPanel panel;
	
	/**
	 * Constructor.
	 * 
	 * @param panel The parent panel
	 */
	KeyReleaseHandler(MainPanel panel) {
		this.panel = panel;
	}

	/**
	 * Invoked when a keyboard key is released.
	 * 
	 * @see PreviewPanel#handleKey(KeyEvent)
	 */
	@Override
	public final void keyReleased(KeyEvent e) {
		// pageView exists only after saveState has run.
		panel.pageView.handleKey(e);
	}
}
