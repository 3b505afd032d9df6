package com.gallarel.dialogs;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.ExportJpegWizardAction;

/**
 * Share option 3, prints at a professional lab near you: starts the JPEG export wizard, which writes the chosen pages as print-quality JPEG files to take to the lab. Queued on the event thread by ExportAction.
 */
final class StartLabPrintExportTask implements Runnable {
    private ExportAction owner;

    StartLabPrintExportTask(ExportAction owner) {
        this.owner = owner;
    }

    public final void run() {
        ActionFactory.getAction(ExportJpegWizardAction.class).perform();
    }
}
