package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button of the text style dialog: saves the text and closes the dialog as approved.
 */
final class OkActionListener implements ActionListener {
    private FontStyleDialog dialog;

    OkActionListener(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (dialog.isValidInput()) {
            dialog.approve();
        }
    }
}
