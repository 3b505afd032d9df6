/*
 * Action that asks the owning print setup dialog to refresh its preview each time it is performed.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ActionInvoker extends AbstractAction {
    private PrintSetupDialog owner;

    ActionInvoker(PrintSetupDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.refreshPreview();
    }
}
