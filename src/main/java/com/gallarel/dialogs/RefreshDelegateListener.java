/*
 * Action handler that calls the static ImportPageDialog.importPages for its dialog on every event;
 * the event itself is not read.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshDelegateListener implements ActionListener {
    private ImportPageDialog dialog;

    RefreshDelegateListener(ImportPageDialog d) {
        dialog = d;
    }

    public final void actionPerformed(ActionEvent e) {
        ImportPageDialog.importPages(dialog);
    }
}
