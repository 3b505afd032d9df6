/*
 * Switches a progress dialog's bar between indeterminate and normal mode, applying the flag fixed
 * at construction each time run is called.
 */
package com.gallarel.dialogs;

final class IndeterminateUpdateRunnable implements Runnable {

    IndeterminateUpdateRunnable(ProgressDialog paramProgressDialog, boolean paramBoolean)
    {
    	progressDialog = paramProgressDialog;
        indeterminate = paramBoolean;
    }

    public final void run()
    {
    	progressDialog.progressBar.setIndeterminate(indeterminate);
    }

    private ProgressDialog progressDialog;
    private boolean indeterminate;
}
