package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button of the printer setup dialog: accepts the chosen printer.
 */
final class OkButtonListener implements ActionListener {
    private PrinterSetupDialog owner;

    OkButtonListener(PrinterSetupDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.okButtonActionPerformed(e);
    }
}
