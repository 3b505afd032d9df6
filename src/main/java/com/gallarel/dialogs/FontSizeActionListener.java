/*
 * Resizes the sample label's font to the size chosen in the combo box, keeping its name and style.
 */
package com.gallarel.dialogs;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for when the font size is changed
 */
final class FontSizeActionListener implements ActionListener {
	private PreferencesDialog panel;
		
	FontSizeActionListener(PreferencesDialog parent) {
		panel = parent;
	}
	
	public final void actionPerformed(ActionEvent event) {
		// The combo holds strings, and a non-numeric entry makes Integer.valueOf throw
		// NumberFormatException.
		int size = Integer.valueOf((String) panel.fontSizeCombo.getSelectedItem());
		Font current = panel.sampleLabel.getFont();
		Font newFont = new Font(current.getName(), current.getStyle(), size);
		panel.sampleLabel.setFont(newFont);		
	}	
}
