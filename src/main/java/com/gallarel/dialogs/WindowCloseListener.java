package com.gallarel.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the text style dialog from its frame counts as Cancel.
 */
final class WindowCloseListener extends WindowAdapter {
    private FontStyleDialog dialog;

    WindowCloseListener(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public final void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
