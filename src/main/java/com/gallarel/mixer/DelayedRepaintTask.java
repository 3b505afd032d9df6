package com.gallarel.mixer;

/**
 * Thread task that forces the progress dialog's status text to be
 * rendered to screen, then dismisses the progress window.
 */
final class DelayedRepaintTask implements Runnable {

	// The DialogLauncher we are working for
	private DialogLauncher host;
	
	/**
	 * Constructor.
	 * 
	 * @param host The DialogLauncher we are working for
	 */
	DelayedRepaintTask(DialogLauncher host) {
		this.host = host;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// update the text in the progress bar
		host.dialog.themePanel.loadThemes(null);
		
		// pause to allow repainting
		try {
			// The half-second pause gives the updated status text time to paint before the window
			// is dismissed; an interrupt only shortens the wait.
			Thread.sleep(500L);
		} catch (InterruptedException ie) {
			// nothing we can do about this and not much of an
			// error anyway
		}
		
		// dismiss the progress window
		host.dialog.workerResult.stop();
	}
}
