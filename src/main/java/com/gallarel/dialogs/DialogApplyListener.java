/*
 * Button handler that sets the background chooser dialog's addPressed flag and then hides the
 * dialog, so the flag is already true when the dialog disappears.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogApplyListener implements ActionListener {
    private BackgroundChooserDialog dialog;

    DialogApplyListener(BackgroundChooserDialog d) {
        dialog = d;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.addPressed = true;
        dialog.setVisible(false);
    }
}
