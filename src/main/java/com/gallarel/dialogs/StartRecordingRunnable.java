/*
 * Shows the embellishment dialog's progress panel, then starts a new thread running a
 * StartRecordingWorker that is given this object.
 */
package com.gallarel.dialogs;

final class StartRecordingRunnable implements Runnable {

    StartRecordingRunnable(EmbellishmentDialog paramPhotoEmbellishmentsDialog)
    {
        mainWindow = paramPhotoEmbellishmentsDialog;
    }

    public final void run()
    {
        mainWindow.progressPanel.showProgress();
        Thread thread;
        (thread = new Thread(new StartRecordingWorker(this))).start();
    }

    /**
     * Not private, so classes in this package that hold this runnable can reach the dialog.
     */
    final EmbellishmentDialog mainWindow;
}
