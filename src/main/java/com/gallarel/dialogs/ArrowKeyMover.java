/*
 * Nudges the bounds held by the canvas's dialog one pixel for each arrow key press, then repaints
 * the canvas; other keys still cause a repaint.
 */
package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ArrowKeyMover extends KeyAdapter
{
	private ShapeCanvas owner;

	ArrowKeyMover(ShapeCanvas shapeCanvas, ShapeEditDialog shapeEditDialog)
	{
		this.owner = shapeCanvas;
	}

	@Override
	public final void keyPressed(KeyEvent e)
	{
		switch(e.getKeyCode())
		{
		case KeyEvent.VK_UP:
			// Screen y grows downward, so Up decrements y.
			owner.dialog.bounds.y--;
			break;
		case KeyEvent.VK_DOWN:
			owner.dialog.bounds.y++;
			break;
		case KeyEvent.VK_LEFT:
			owner.dialog.bounds.x--;
			break;
		case KeyEvent.VK_RIGHT:
			owner.dialog.bounds.x++;
			break;
		}
		owner.repaint();
	}
}
