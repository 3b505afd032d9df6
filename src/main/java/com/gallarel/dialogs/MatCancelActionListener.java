package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of the mat (photo border / shape outline) dialog: closes it without applying anything.
 */
final class MatCancelActionListener implements ActionListener {
    private PhotoMatDialog dialog;

    MatCancelActionListener(PhotoMatDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.applyToAll = false;
        dialog.dispose();
    }
}
