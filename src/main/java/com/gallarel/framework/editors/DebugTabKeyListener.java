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
public final class DebugTabKeyListener extends KeyAdapter {

	public DebugTabKeyListener(PanelBase objectPanel) {
	}

	@Override
	public final void keyPressed(KeyEvent evt) {
		// Tab is logged at debug level, then focus moves to the application focus target. The
		// event is not consumed.
		if (evt.getKeyCode() == KeyEvent.VK_TAB) {
			PanelBase.log.debug("Tab key pressed");
			AppContext.instance.getFocusTarget().requestFocus();
		}
	}

}
