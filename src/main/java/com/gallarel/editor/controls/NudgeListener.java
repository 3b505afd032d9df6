package com.gallarel.editor.controls;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.gallarel.framework.AppContext;

/**
 * The photo panel's nudge button: a click on its left, right, upper or lower part moves the
 * selection one step that way, like the arrow keys.
 */
final class NudgeListener extends MouseAdapter {
	private FrameContext owner;

	NudgeListener(FrameContext owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (!e.getComponent().isEnabled() || owner.image == null)
			return;
		int dx = e.getX() - e.getComponent().getWidth() / 2;
		int dy = e.getY() - e.getComponent().getHeight() / 2;
		int key;
		if (Math.abs(dx) >= Math.abs(dy))
			key = dx < 0 ? KeyEvent.VK_LEFT : KeyEvent.VK_RIGHT;
		else
			key = dy < 0 ? KeyEvent.VK_UP : KeyEvent.VK_DOWN;
		AppContext.instance.getProjectController().nudgeSelection(key);
	}
}
