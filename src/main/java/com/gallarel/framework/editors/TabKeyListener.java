package com.gallarel.framework.editors;

import com.gallarel.framework.AppContext;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Handler for the tab key press for a panel.
 * 
 */
public final class TabKeyListener extends KeyAdapter {

	public TabKeyListener(EditorFrame editorFrame) {
	}

	@Override
	public final void keyPressed(KeyEvent evt) {
		// Tab moves focus to the application focus target. The event is not consumed, so other
		// listeners still see it.
		if (evt.getKeyCode() == KeyEvent.VK_TAB) {
			AppContext.instance.getFocusTarget().requestFocus();
		}
	}
}
