package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Center radio of the text dialog: centres the selected paragraphs.
 */
final class AlignCenterItemListener implements ItemListener {
	private FontStyleDialog dialog;

	AlignCenterItemListener(FontStyleDialog dialog) {
		this.dialog = dialog;
	}

	public final void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED)
			dialog.applyParagraphStyle(dialog.centerStyle);
	}
}
