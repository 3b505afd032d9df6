package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Remove" button of the shadow dialog: turns the shadow off and closes the dialog as accepted, so the
 * caller removes the object's shadow.
 */
final class RemoveListener implements ActionListener {
    private ShadowDialog dialog;

    RemoveListener(ShadowDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.shadowEnabled = false;
        dialog.applied = true;
        dialog.setVisible(false);
    }
}
