/*
 * Background task that runs the print setup dialog's page setup and afterwards, only if that setup
 * returned true, refreshes the dialog's paper labels, orientation radios and margin spinners while
 * the wait dialog is shown.
 */
package com.gallarel.dialogs;

import java.awt.Component;

import com.gallarel.util.BackgroundTask;

final class PreviewWorker extends BackgroundTask {
    /**
     * Result of showPageSetup; false until doInBackground has run, so onFinished skips the
     * refresh.
     */
    private boolean ready = false;
    private PrintSetupDialog owner3;

    PreviewWorker(PrintSetupDialog p, Component parent) {
        super(parent);
        owner3 = p;
    }

    @Override
    protected final void doInBackground() {
        ready = PrintSetupDialog.showPageSetup();
    }

    @Override
    protected final void onFinished() {
        if (ready) {
            this.getWaitDialog().setVisible(true);
            owner3.updatePaperLabels();
            PrintSetupDialog.syncOrientationRadios(owner3);
            owner3.updateMarginSpinners();
            this.getWaitDialog().setVisible(false);
        }

    }
}
