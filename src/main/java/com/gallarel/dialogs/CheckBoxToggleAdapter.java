/*
 * Flips the check box under a mouse press in the preferences dialog's reset message list.
 */
package com.gallarel.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

/**
 * Mouse adapter for toggling the state of the reset message checkboxes
 */
final class CheckBoxToggleAdapter extends MouseAdapter {
	private PreferencesDialog panel;

	CheckBoxToggleAdapter(PreferencesDialog pnl) {
		panel = pnl;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		// JList gives -1 when the list is empty, and a press below the last row maps to the
		// nearest row, so that box is toggled.
		int ndx = panel.resetMessageList.locationToIndex(e.getPoint());
		if (ndx != -1) {
			JCheckBox box = (JCheckBox) panel.resetMessageList.getModel().getElementAt(ndx);
			box.setSelected(!box.isSelected());
			// The renderer draws each box's own state, so a repaint shows the flip.
			panel.repaint();
		}
	}
}
