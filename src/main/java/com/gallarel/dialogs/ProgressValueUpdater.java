/*
 * Runnable that sets the movie output dialog's progress bar to the value captured when it was
 * created.
 */
package com.gallarel.dialogs;

final class ProgressValueUpdater implements Runnable {
    private int value;
    private MovieOutputDialog owner;

    ProgressValueUpdater(MovieOutputDialog d, int value) {
        owner = d;
        this.value = value;
    }

    public final void run() {
        owner.progressBar.setValue(value);
    }
}
