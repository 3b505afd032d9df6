package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.gallarel.framework.AppContext;

/**
 * The DoubleClickOpener opens the selected object. Should be set as a mouse
 * listener on a list.
 * 
 */
final class DoubleClickOpener extends MouseAdapter {

	final PhotoList owner;

	DoubleClickOpener(PhotoList owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// Only a click count of exactly two opens; a third quick click does not. Opening runs as a
		// ClickAction background task.
		if (e.getClickCount() == 2) {
			ClickAction action = new ClickAction(this, AppContext.current.getMainFrame(), e);
			action.start();
		}
	}
}
