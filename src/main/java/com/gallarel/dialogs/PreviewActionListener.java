/*
 * Action handler that passes each event unchanged to the printer setup dialog's
 * cancelButtonActionPerformed method and does nothing else.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewActionListener implements ActionListener {
    private PrinterSetupDialog owner;

    PreviewActionListener(PrinterSetupDialog p) {
        owner = p;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.cancelButtonActionPerformed(e);
    }
}
