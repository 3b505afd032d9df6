/*
 * Key listener that sends focus to the application's focus target when Tab is pressed; other keys
 * do nothing.
 */
package com.gallarel.framework.editors;

import com.gallarel.framework.AppContext;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class TabFocusKeyAdapterAlt extends KeyAdapter {

	public TabFocusKeyAdapterAlt(StampEditPanel stampEditPanel) {

	}

	@Override
	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_TAB) {
			AppContext.instance.getFocusTarget().requestFocus();
		}
	}
}
