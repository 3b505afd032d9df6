package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Save as default" button of the shadow dialog: stores the current shadow as the preferred shadow for
 * this kind of object.
 */
final class SaveDefaultListener implements ActionListener {
    private ShadowDialog dialog;

    SaveDefaultListener(ShadowDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.saveSettings();
    }
}
