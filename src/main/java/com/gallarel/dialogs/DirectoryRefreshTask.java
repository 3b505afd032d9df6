package com.gallarel.dialogs;

/**
 * The Class DirectoryRefreshTask.
 */
final class DirectoryRefreshTask implements Runnable {
    
    /** The dialog. */
    private FileChooserDialog2 dialog;

    /**
	 * Instantiates a new directory refresh task.
	 *
	 * @param dialog the dialog
	 */
    DirectoryRefreshTask(FileChooserDialog2 dialog) {
        this.dialog = dialog;
    }

    /* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
    public final void run() {
	        
        // This starts loading the current directory and then blocks until the loader thread ends.
        this.dialog.base.startLoading(this.dialog.
                base.fileChooser.getCurrentDirectory());

        // If no loader thread exists there is nothing to wait for; an interrupt ends the wait
        // early.
        if (this.dialog.base.loader != null) {
        	
            try {
                this.dialog.base.loader.join();
            } catch (InterruptedException ex) {
                return;
            }

        }
	 }
}
