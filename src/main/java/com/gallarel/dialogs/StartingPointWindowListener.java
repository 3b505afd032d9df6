package com.gallarel.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener of the starting-point dialog: gives the recent-albums strip the keyboard focus when the
 * dialog opens.
 */
final class StartingPointWindowListener extends WindowAdapter {
    private StartingPointDialog dialog;

    StartingPointWindowListener(StartingPointDialog dialog) {
        this.dialog = dialog;
    }

    public final void windowOpened(WindowEvent e) {
        dialog.recentList.requestFocusInWindow();
    }
}
