/*
 * Runnable that hides the progress dialog of a CDBurner; owner.progress must be set when it runs.
 */
package com.gallarel.dialogs;

final class HideTaskRunnable implements Runnable {
	private CDBurner owner;

	HideTaskRunnable(CDBurner owner)
    {
        this.owner = owner;
    }
	
	public final void run()
    {
        owner.progress.getDialog().setVisible(false);
    }
}
