package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Right radio of the text dialog: aligns the selected paragraphs to the right.
 */
final class AlignRightItemListener implements ItemListener {
	private FontStyleDialog dialog;

	AlignRightItemListener(FontStyleDialog dialog) {
		this.dialog = dialog;
	}

	public final void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED)
			dialog.applyParagraphStyle(dialog.rightStyle);
	}
}
