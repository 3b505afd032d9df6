package com.gallarel.framework.ui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Makes a TaskButton act on a click (the button does not fire actions itself) and shows the hand
 * cursor over it.
 */
final class ButtonMouseListener extends MouseAdapter {
	private TaskButton button;

	ButtonMouseListener(TaskButton button) {
		this.button = button;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		button.setCursor(Cursor.getDefaultCursor());
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (!button.isEnabled() || e.getButton() != MouseEvent.BUTTON1)
			return;
		ActionEvent event = new ActionEvent(button, ActionEvent.ACTION_PERFORMED,
				button.getActionCommand(), e.getWhen(), e.getModifiers());
		for (ActionListener l : button.getActionListeners())
			l.actionPerformed(event);
	}
}
