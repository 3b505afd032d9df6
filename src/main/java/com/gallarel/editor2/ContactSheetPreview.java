package com.gallarel.editor2;

import com.gallarel.framework.AppContext;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Shows the mouse position over the page canvas, in page coordinates, in the status line.
 */
final class ContactSheetPreview extends MouseMotionAdapter {
	private PageCanvas canvas;

	ContactSheetPreview(PageCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Point p = canvas.unscalePoint(e.getPoint());
		AppContext.instance.getStatusBar().setText("X:" + p.x + " Y:" + p.y);
	}
}
