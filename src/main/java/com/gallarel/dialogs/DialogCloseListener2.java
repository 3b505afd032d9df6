/*
 * Cancels a BackupDialog2: code that reads confirmed and backupFile after the dialog hides sees
 * false and null.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Hides the dialog without confirming and clears its file.
 */
final class DialogCloseListener2 implements ActionListener {

    private BackupDialog2 owner;

    DialogCloseListener2(BackupDialog2 owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.confirmed = false;
        owner.backupFile = null;
        owner.setVisible(false);
    }
}
