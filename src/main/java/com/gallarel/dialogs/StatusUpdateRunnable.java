/*
 * Sets the progress dialog's message to the status text captured at construction each time run is
 * called.
 */
package com.gallarel.dialogs;

final class StatusUpdateRunnable implements Runnable {

    StatusUpdateRunnable(ProgressDialog paramStatusDialog1, String paramString)
    {
        statusDialog = paramStatusDialog1;
        status = paramString;
    }

    public final void run()
    {
        statusDialog.setMessage(status);
    }

    private ProgressDialog statusDialog;
    private String status;
}
