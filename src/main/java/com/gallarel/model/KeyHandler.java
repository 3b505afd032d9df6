package com.gallarel.model;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Text editor keys: typing over the whole selected text starts over with the default style, and
 * the style controls follow the caret after each key.
 */
final class KeyHandler extends KeyAdapter {

	private final StyledTextPane pane;

	KeyHandler(StyledTextPane pane) {
		this.pane = pane;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		pane.replaceAllOnType(e);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		pane.updateFromKey(e);
	}
}
