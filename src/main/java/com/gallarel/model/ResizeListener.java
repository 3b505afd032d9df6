package com.gallarel.model;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the text editor over its text box when the canvas is resized or zoomed.
 */
final class ResizeListener extends ComponentAdapter {

	private final StyledTextPane pane;

	ResizeListener(StyledTextPane pane) {
		this.pane = pane;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		pane.setBounds(pane.model.getBounds());
	}
}
