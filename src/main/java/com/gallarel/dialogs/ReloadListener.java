/*
 * Action handler that calls the import dialog's chooseAlbum on every event; the event itself is
 * not read.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener implements ActionListener {
    private ImportPageDialog dialog;

    ReloadListener(ImportPageDialog d) {
        dialog = d;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.chooseAlbum();
    }
}
