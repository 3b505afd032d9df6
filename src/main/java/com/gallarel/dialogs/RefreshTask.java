/*
 * Shows the progress dialog and then reloads the tree on a new thread, so run returns without
 * waiting for the reload.
 */
package com.gallarel.dialogs;

final class RefreshTask implements Runnable {
    final ListModelSource owner;

    RefreshTask(final ListModelSource owner) {
		this.owner=owner;
	}

	public final void run() {
        owner.progressDialog.showProgress();
        final Thread refreshThread = new Thread(new ReloadTreeRunnable(this));
        refreshThread.start();

    }
}
