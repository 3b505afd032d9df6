package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Left radio of the text dialog: aligns the selected paragraphs to the left.
 */
final class AlignLeftItemListener implements ItemListener {
	private FontStyleDialog dialog;

	AlignLeftItemListener(FontStyleDialog dialog) {
		this.dialog = dialog;
	}

	public final void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED)
			dialog.applyParagraphStyle(dialog.leftStyle);
	}
}
