/*
 * Moves the owner's p by one unit for each arrow key press, then repaints the overlay.
 */
package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key adapter that responds to arrow key events
 */
final class ArrowKeyMoveAdapter extends KeyAdapter {
	private CropOverlay panel;
	
	ArrowKeyMoveAdapter(CropOverlay parent, ChooserWindow dialog) {
		panel = parent;
	}
	
	@Override
	public final void keyPressed(KeyEvent event) {
		// Screen y grows downward, so Down adds to y and Up subtracts from it; any other key
		// leaves p unchanged but still reaches the repaint below.
		switch (event.getKeyCode()) {
			case KeyEvent.VK_DOWN:
				panel.owner.p.y++;
				break;

			case KeyEvent.VK_LEFT:
				panel.owner.p.x--;
				break;

			case KeyEvent.VK_UP:
				panel.owner.p.y--;
				break;

			case KeyEvent.VK_RIGHT:
				panel.owner.p.x++;
				break;
		}
		panel.repaint();
	}
}
