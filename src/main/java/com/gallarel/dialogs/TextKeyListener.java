package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys typed in the text of the text style dialog: OK is allowed only while there is text, and the
 * style controls follow the text at the caret.
 */
final class TextKeyListener extends KeyAdapter {
    private FontStyleDialog dialog;

    TextKeyListener(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public final void keyReleased(KeyEvent e) {
        dialog.okButton.setEnabled(dialog.isValidInput());
        dialog.updateControls();
    }
}
