/*
 * Button handler that only hides the background chooser dialog, leaving both its addPressed and
 * okPressed flags unchanged.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogHideListener implements ActionListener {
    private BackgroundChooserDialog dialog;

    DialogHideListener(BackgroundChooserDialog d) {
        dialog = d;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }
}
