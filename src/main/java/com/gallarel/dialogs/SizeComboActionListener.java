package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Size combo of the text style dialog: gives the selected text (or new typing) the chosen point size.
 * The combo is editable; text that is not a positive number is ignored.
 */
final class SizeComboActionListener implements ActionListener {
    private FontStyleDialog dialog;

    SizeComboActionListener(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        Object item = dialog.sizeCombo.getSelectedItem();
        if (item == null) {
            return;
        }
        int size;
        try {
            size = (int) Math.round(Double.parseDouble(item.toString().trim()));
        }
        catch (NumberFormatException ex) {
            return;
        }
        if (size <= 0) {
            return;
        }
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setFontSize(attrs, size);
        dialog.applyCharacterAttributes(attrs);
    }
}
