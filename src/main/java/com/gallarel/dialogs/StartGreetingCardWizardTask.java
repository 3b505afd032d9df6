package com.gallarel.dialogs;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.GreetingCardWizardAction;

/**
 * Share option 14, greeting card: starts the greeting card wizard (page choice, output, upload to the print service). Queued on the event thread by ExportAction.
 */
final class StartGreetingCardWizardTask implements Runnable {
    private ExportAction owner;

    StartGreetingCardWizardTask(ExportAction owner) {
        this.owner = owner;
    }

    public final void run() {
        ActionFactory.getAction(GreetingCardWizardAction.class).perform();
    }
}
