package com.gallarel.dialogs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Font list of the text dialog: gives the selected text (or new typing) the chosen font family.
 */
final class FontListSelectionListener implements ListSelectionListener {
	private FontStyleDialog dialog;

	FontListSelectionListener(FontStyleDialog dialog) {
		this.dialog = dialog;
	}

	public final void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		Object family = dialog.fontList.getSelectedValue();
		if (family == null)
			return;
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attrs, family.toString());
		dialog.applyCharacterAttributes(attrs);
	}
}
