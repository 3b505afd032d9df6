package com.gallarel.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clicks in the text of the text style dialog: the style controls follow the text at the new caret.
 */
final class TextMouseListener extends MouseAdapter {
    private FontStyleDialog dialog;

    TextMouseListener(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public final void mouseReleased(MouseEvent e) {
        dialog.updateControls();
    }
}
