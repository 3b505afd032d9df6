package com.gallarel.model;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Text editor mouse moves: tracks the mouse so the cursor shows text or move over the border, and
 * makes the style controls follow a drag selection.
 */
final class DragHandler extends MouseMotionAdapter {

	private final StyledTextPane pane;

	DragHandler(StyledTextPane pane) {
		this.pane = pane;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		pane.mousePoint = e.getPoint();
		pane.setCursor(pane.getCursor());
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		pane.mousePoint = e.getPoint();
		pane.updateFromMouse(e);
	}
}
