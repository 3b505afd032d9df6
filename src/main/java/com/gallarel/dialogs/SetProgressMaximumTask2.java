package com.gallarel.dialogs;

/**
 * Set the primary max value.
 */
final class SetProgressMaximumTask2 implements Runnable
{
	private int maximum;
	private ProgressDialog2 dlg;

	/**
	 * Class Constructor SetProgressMaximumTask2.
	 * 
	 * @param dlg
	 * @param maximum
	 */
	SetProgressMaximumTask2(ProgressDialog2 dlg, int maximum)
	{
		this.dlg = dlg;
		this.maximum = maximum;
	}

	/* (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run() */
	public void run()
	{
		// Sets the current bar's maximum; the overall bar's maximum is set by
		// SetSecondaryMaximumTask.
		dlg.currentProgressBar.setMaximum(maximum);
	}
}
