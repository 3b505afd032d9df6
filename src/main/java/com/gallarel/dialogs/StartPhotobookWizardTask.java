package com.gallarel.dialogs;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.PhotobookWizardAction;

/**
 * Share option 5, photo book: starts the photo book wizard (page choice, cover, order, upload to the print service). Queued on the event thread by ExportAction.
 */
final class StartPhotobookWizardTask implements Runnable {
    private ExportAction owner;

    StartPhotobookWizardTask(ExportAction owner) {
        this.owner = owner;
    }

    public final void run() {
        ActionFactory.getAction(PhotobookWizardAction.class).perform();
    }
}
