package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Remove button of the mat dialog: turns the mat off and closes the dialog as accepted, so the caller
 * removes the photo's mat.
 */
final class RemoveActionListener implements ActionListener {
    private PhotoMatDialog dialog;

    RemoveActionListener(PhotoMatDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.matEnabled = false;
        dialog.applyToAll = true;
        dialog.dispose();
    }
}
