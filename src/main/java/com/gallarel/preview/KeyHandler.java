package com.gallarel.preview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keyboard handler of the preview dialog: passes released keys to the primary page view.
 *
 * @see PreviewPanel#handleKey(KeyEvent)
 */
final class KeyHandler extends KeyAdapter
{
	PreviewDialog controller;

	KeyHandler(PreviewDialog dialog)
	{
		this.controller = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		controller.getPrimaryView().handleKey(e);
	}
}
