package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Bold check box of the text dialog: makes the selected text (or new typing) bold or plain.
 */
final class BoldItemListener implements ItemListener {
	private FontStyleDialog dialog;

	BoldItemListener(FontStyleDialog dialog) {
		this.dialog = dialog;
	}

	public final void itemStateChanged(ItemEvent e) {
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setBold(attrs, e.getStateChange() == ItemEvent.SELECTED);
		dialog.applyCharacterAttributes(attrs);
	}
}
