package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

/**
 * Notifies the custom size listener of the print dialog when Enter is released in the custom width
 * spinner.
 */
final class WidthKeyListener extends KeyAdapter {
    private PrintSetupDialog printDialog;

    WidthKeyListener(PrintSetupDialog dialog) {
        printDialog = dialog;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        // The width spinner is passed as the source so the listener reports the width if it must reset.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            printDialog.spinnerListener.stateChanged(new ChangeEvent(printDialog.customWidthSpinner));
        }
    }
}
