package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Underline check box of the text style dialog: underlines the selected text (or new typing), or not.
 */
final class UnderlineItemListener implements ItemListener {
    private FontStyleDialog dialog;

    UnderlineItemListener(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public final void itemStateChanged(ItemEvent e) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setUnderline(attrs, e.getStateChange() == ItemEvent.SELECTED);
        dialog.applyCharacterAttributes(attrs);
    }
}
