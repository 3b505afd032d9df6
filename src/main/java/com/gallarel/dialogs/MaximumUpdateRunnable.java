/*
 * Sets a progress dialog's bar maximum to the value captured at construction each time run is
 * called.
 */
package com.gallarel.dialogs;

final class MaximumUpdateRunnable implements Runnable {

    MaximumUpdateRunnable(ProgressDialog paramProgressDialog, int paramInt) {
        progressDialog = paramProgressDialog;
        maximum = paramInt;
    }

    public final void run() {
    	progressDialog.progressBar.setMaximum(maximum);
    }

    private int maximum;
    private ProgressDialog progressDialog;
}
