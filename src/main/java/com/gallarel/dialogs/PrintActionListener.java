/*
 * Action handler that passes each event unchanged to the printer setup dialog's
 * propertiesButtonActionPerformed method and does nothing else.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintActionListener implements ActionListener {
    private PrinterSetupDialog owner;

    PrintActionListener(PrinterSetupDialog p) {
        owner = p;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.propertiesButtonActionPerformed(e);
    }
}
