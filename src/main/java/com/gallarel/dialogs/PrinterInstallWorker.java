/*
 * Background task that opens the printing preferences of the printer selected in the printer setup
 * dialog by starting rundll32 with printui.dll. All work happens in doInBackground while holding
 * the dialog's monitor, so replacing the dialog's propertiesProcess happens under that lock;
 * onFinished does nothing.
 */
package com.gallarel.dialogs;

import java.awt.Component;
import java.io.IOException;

import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;

final class PrinterInstallWorker extends BackgroundTask {
    private PrinterSetupDialog owner4;

    PrinterInstallWorker(PrinterSetupDialog p, Component parent) {
        super(parent);
        owner4 = p;
    }

    @Override
    protected final void doInBackground() {
        synchronized (owner4) {
            // A preferences process started earlier is destroyed before a new one is launched.
            if (owner4.propertiesProcess != null) {
                owner4.propertiesProcess.destroy();
            }

            String printer = (String) owner4.printerCombo.getSelectedItem();

            // opens the Windows printing preferences of the selected printer
            try {
                Runtime runtime = Runtime.getRuntime();
                // For a printer named Office the command is rundll32 printui.dll,PrintUIEntry /e
                // /n"Office".
                owner4.propertiesProcess = runtime.exec("rundll32 printui.dll,PrintUIEntry /e /n" + '"' + printer + '"');
            } catch (IOException e) {
                // On failure the error is reported and propertiesProcess keeps its previous
                // process.
                ErrorReporter.report(e);
            }
        }

    }

    @Override
    protected final void onFinished() {
    }
}
