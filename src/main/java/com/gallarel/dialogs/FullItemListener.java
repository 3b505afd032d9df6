package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Full radio of the text dialog: justifies the selected paragraphs.
 */
final class FullItemListener implements ItemListener {
	private FontStyleDialog dialog;

	FullItemListener(FontStyleDialog dialog) {
		this.dialog = dialog;
	}

	public final void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED)
			dialog.applyParagraphStyle(dialog.fullStyle);
	}
}
