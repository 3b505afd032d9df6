package com.gallarel.dialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

/**
 * Mouse handling of the photo shape buttons: a hand cursor over a shape, one shape shown as
 * chosen at a time, and a double-click takes the shape and closes the dialog like OK.
 */
final class ButtonMouseListener extends MouseAdapter {
	private ShapeChooserDialog dialog;

	ButtonMouseListener(ShapeChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		((Component) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		((Component) e.getSource()).setCursor(Cursor.getDefaultCursor());
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		Object source = e.getSource();
		Container parent = ((Component) source).getParent();
		if (parent == null)
			return;
		// The shape buttons are not in a button group, so the others are cleared here.
		Component[] siblings = parent.getComponents();
		for (int i = 0; i < siblings.length; i++) {
			if (siblings[i] != source && siblings[i] instanceof JToggleButton)
				((JToggleButton) siblings[i]).setSelected(false);
		}
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2)
			dialog.okButton.doClick();
	}
}
