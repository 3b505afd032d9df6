/*
 * Runnable that asks the spine options page to refresh its preview each time it runs.
 */
package com.gallarel.export.wizard;

final class ReloadTask implements Runnable {
    private SpineOptionsPage dialog;

	ReloadTask(SpineOptionsPage spineTextOptions) {
		dialog = spineTextOptions;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		dialog.refreshPreview();
	}
}
