package com.gallarel.editor2;

import com.gallarel.c.undo.MoveEdit;

/**
 * Run after the "object off canvas" message closes: moves the objects that were dragged off the
 * page back to where they were, so nothing is left outside the page.
 */
final class DeferredMoveCheck implements Runnable {
	private PageCanvas canvas;
	private MoveEdit edit;

	DeferredMoveCheck(PageCanvas canvas, MoveEdit edit) {
		this.canvas = canvas;
		this.edit = edit;
	}

	public void run() {
		// undo puts every moved object back at its recorded bounds and re-renders the canvas
		edit.undo();
		canvas.repaint();
	}
}
