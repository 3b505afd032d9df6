package com.gallarel.model;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Text editor clicks: records the mouse position and makes the style controls follow the caret.
 */
final class ClickHandler extends MouseAdapter {

	private final StyledTextPane pane;

	ClickHandler(StyledTextPane pane) {
		this.pane = pane;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		pane.mousePoint = e.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		pane.mousePoint = e.getPoint();
		pane.updateFromMouse(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		pane.mousePoint = null;
	}
}
