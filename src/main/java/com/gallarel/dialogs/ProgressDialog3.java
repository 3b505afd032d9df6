package com.gallarel.dialogs;

import com.gallarel.util.Callback;

/**
 * The "please wait" progress dialog as used for saving and importing: a ProgressDialog for a job
 * (a Callback) whose run() runs the job while the dialog shows, returning when it is done.
 */
public final class ProgressDialog3 extends ProgressDialog {

    public ProgressDialog3(Callback task, String message, String title) {
        super(task, message, title);
    }

    /** Same as start(). */
    public final void run() {
        start();
    }
}
