/*
 * Renders each list entry by returning the entry itself, so every value in the list model must be
 * a JCheckBox.
 */
package com.gallarel.dialogs;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer for list entries that are check boxes
 */
final class CheckBoxListRenderer implements ListCellRenderer {

	CheckBoxListRenderer(PreferencesDialog dlg) {

	}

	public final Component getListCellRendererComponent(JList list, Object value, int ndx, boolean isSelected, boolean cellFocus) {
		// A value of any other type throws ClassCastException here.
		JCheckBox box = (JCheckBox) value;
		return box;
	}

}
