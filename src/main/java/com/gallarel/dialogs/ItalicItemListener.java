package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Italic check box of the text dialog: makes the selected text (or new typing) italic or upright.
 */
final class ItalicItemListener implements ItemListener {
	private FontStyleDialog dialog;

	ItalicItemListener(FontStyleDialog dialog) {
		this.dialog = dialog;
	}

	public final void itemStateChanged(ItemEvent e) {
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setItalic(attrs, e.getStateChange() == ItemEvent.SELECTED);
		dialog.applyCharacterAttributes(attrs);
	}
}
