/*
 * Action handler that passes each event unchanged to the printer setup dialog's
 * printerComboActionPerformed method and does nothing else.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportActionListener implements ActionListener {
    private PrinterSetupDialog owner;

    ExportActionListener(PrinterSetupDialog p) {
        owner = p;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.printerComboActionPerformed(e);
    }
}
