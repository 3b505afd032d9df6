/*
 * Closing handler for the import dialog: it disposes the dialog's progress dialog, clears the
 * preview panel's contents, then hides the dialog and disposes it.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogDisposeListener implements ActionListener {
    private ImportPageDialog dialog;

    DialogDisposeListener(ImportPageDialog d) {
        dialog = d;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.progressDialog.dispose();
        dialog.previewPanel.contents = null;
        dialog.setVisible(false);
        dialog.dispose();
    }
}
