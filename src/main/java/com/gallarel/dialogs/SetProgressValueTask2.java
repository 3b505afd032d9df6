package com.gallarel.dialogs;

/**
 * Handler to update progress dialog.
 */
final class SetProgressValueTask2 implements Runnable
{
	private int value;
	private ProgressDialog2 dlg;

	/**
	 * Class Constructor SetProgressValueTask2.
	 * 
	 * @param dlg
	 * @param value
	 */
	SetProgressValueTask2(ProgressDialog2 dlg, int value)
	{
		this.dlg = dlg;
		this.value = value;
	}

	/* (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run() */
	public void run()
	{
		// Sets the overall bar, whose maximum SetSecondaryMaximumTask sets, not the current bar.
		dlg.overallProgressBar.setValue(value);
	}
}
