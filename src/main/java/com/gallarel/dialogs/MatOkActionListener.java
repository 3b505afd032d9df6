package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button of the mat (photo border / shape outline) dialog: accepts the settings and closes the dialog.
 */
final class MatOkActionListener implements ActionListener {
    private PhotoMatDialog dialog;

    MatOkActionListener(PhotoMatDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.applyToAll = true;
        dialog.dispose();
    }
}
