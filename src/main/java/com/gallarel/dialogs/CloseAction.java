/*
 * Action that disposes the owning backup dialog when performed, closing the window and releasing
 * its native resources.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction {
    private BackupDialog2 owner;

    CloseAction(BackupDialog2 owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.dispose();
    }
}
