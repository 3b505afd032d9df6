package com.gallarel.dialogs;

/**
 * Set max value for secondary progress bar.
 */
final class SetSecondaryMaximumTask implements Runnable
{
	private int maximum;
	private ProgressDialog2 dlg;

	/**
	 * Class Constructor SetSecondaryMaximumTask.
	 * 
	 * @param dlg
	 * @param maximum
	 */
	SetSecondaryMaximumTask(ProgressDialog2 dlg, int maximum)
	{
		this.dlg = dlg;
		this.maximum = maximum;
	}

	/* (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run() */
	public void run()
	{
		// Sets the overall bar's maximum, the bar that SetProgressValueTask2 moves.
		dlg.overallProgressBar.setMaximum(maximum);
	}
}
