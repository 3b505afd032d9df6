/*
 * Handles the close button of the two picker dialogs by only hiding the dialog, so it is not
 * disposed and can be shown again later.
 */
package com.gallarel.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {
    private javax.swing.JDialog dialog;

    DialogCloseListener(final FilePickerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    DialogCloseListener(final FileChooserDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        dialog.setVisible(false);
    }
}
