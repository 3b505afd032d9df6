/*
 * Applies the chosen font family to the sample label, keeping the label's style and size, then
 * enables the bold and italic boxes only when the family has a distinct face for that style.
 */
package com.gallarel.dialogs;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for when the font family is changed
 */
final class FontFamilyActionListener implements ActionListener {
	private PreferencesDialog panel;
		
	FontFamilyActionListener(PreferencesDialog parent) {
		panel = parent;
	}
	
	public final void actionPerformed(ActionEvent event) {
		String family = (String) panel.fontNameCombo.getSelectedItem();
		Font current = panel.sampleLabel.getFont();
		Font newFont = new Font(family, current.getStyle(), current.getSize());
		panel.sampleLabel.setFont(newFont);
		Font plain = panel.sampleLabel.getFont().deriveFont(Font.PLAIN);
		String originalFamily = plain.getFontName();
		Font bold = plain.deriveFont(Font.BOLD);
		String boldFamily = bold.getFontName();
		
		// Deriving a style the family lacks gives the same face name as plain, for example in a
		// family with no bold face, so the box is cleared and disabled.
		if (originalFamily.equals(boldFamily)) {
			panel.boldCheck.setSelected(false);
			panel.boldCheck.setEnabled(false);
		} else {
			panel.boldCheck.setEnabled(true);
		}
		Font italic = plain.deriveFont(Font.ITALIC);
		String italicFamily = italic.getFontName();
		
		if (plain.getFontName().equals(italicFamily)) {
			panel.italicCheck.setSelected(false);
			panel.italicCheck.setEnabled(false);
		} else {
			panel.italicCheck.setEnabled(true);			
		}
	}	
}
