package com.gallarel.framework.editors;

import com.gallarel.framework.AppContext;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Class for handling tab key presses. These should resolve to the 
 * application focus target. 
 *
 *
 */
public final class TabFocusKeyListener extends KeyAdapter {

	public TabFocusKeyListener(EmbellishEditPanel embellishEditPanel) {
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
