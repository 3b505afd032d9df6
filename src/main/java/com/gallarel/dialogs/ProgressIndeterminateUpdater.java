/*
 * Runnable that switches the movie output dialog's progress bar between indeterminate and
 * determinate mode, using the flag captured at construction.
 */
package com.gallarel.dialogs;

final class ProgressIndeterminateUpdater implements Runnable {
    private boolean indeterminate;
    private MovieOutputDialog owner;

    ProgressIndeterminateUpdater(MovieOutputDialog d, boolean indeterminate) {
        owner = d;
        this.indeterminate = indeterminate;
    }

    public final void run() {
        owner.progressBar.setIndeterminate(indeterminate);
    }
}
