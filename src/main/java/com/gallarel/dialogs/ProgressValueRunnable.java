/*
 * Passes the value captured at construction to the progress dialog's updateProgress each time run
 * is called.
 */
package com.gallarel.dialogs;

final class ProgressValueRunnable implements Runnable {

    ProgressValueRunnable(ProgressDialog paramProgressDialog, int paramInt) {
        progressDialog = paramProgressDialog;
        value = paramInt;
    }

    public final void run() {
    	progressDialog.updateProgress(value);
    }

    private int value;
    private ProgressDialog progressDialog;
}
