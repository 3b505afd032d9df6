package com.gallarel.dialogs;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.ExportJpegWizardAction;

/**
 * Share option 13, JPEG export: starts the JPEG export wizard that writes the chosen pages as JPEG files. Queued on the event thread by ExportAction.
 */
final class StartJpegExportTask implements Runnable {
    private ExportAction owner;

    StartJpegExportTask(ExportAction owner) {
        this.owner = owner;
    }

    public final void run() {
        ActionFactory.getAction(ExportJpegWizardAction.class).perform();
    }
}
