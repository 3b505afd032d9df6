package com.gallarel.dialogs;

/**
 * Queued when a thumbnail file chooser has been laid out: loads the thumbnails of the chooser's
 * current folder on a background thread, so the dialog shows at once.
 */
final class FileChooserDialog2 implements Runnable {
	final FileChooserBaseDialog base;

	FileChooserDialog2(FileChooserBaseDialog base) {
		this.base = base;
	}

	public final void run() {
		Thread thread = new Thread(new DirectoryRefreshTask(this), "DirectoryRefresh");
		thread.setDaemon(true);
		thread.start();
	}
}
