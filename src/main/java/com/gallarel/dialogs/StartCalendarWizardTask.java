package com.gallarel.dialogs;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.CalendarWizardAction;

/**
 * Share option 15, calendar: starts the calendar wizard (page choice, calendar type, page order, upload to the print service). Queued on the event thread by ExportAction.
 */
final class StartCalendarWizardTask implements Runnable {
    private ExportAction owner;

    StartCalendarWizardTask(ExportAction owner) {
        this.owner = owner;
    }

    public final void run() {
        ActionFactory.getAction(CalendarWizardAction.class).perform();
    }
}
