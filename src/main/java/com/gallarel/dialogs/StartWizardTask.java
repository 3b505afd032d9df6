package com.gallarel.dialogs;

import com.gallarel.actions.ActionFactory;

/**
 * Starts the wizard of a Share option: JPEG export (options 3, prints at a lab, and 13), photo book (5), greeting
 * card (14) or calendar (15). Queued on the event thread by ExportAction.
 */
final class StartWizardTask implements Runnable {
    private Class wizard;

    StartWizardTask(Class wizard) {
        this.wizard = wizard;
    }

    public final void run() {
        ActionFactory.getAction(wizard).perform();
    }
}
