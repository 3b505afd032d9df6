package com.gallarel.dialogs;

/**
 * Handler to set primary progress to indeterminate state.
 */
final class SetIndeterminateTask implements Runnable
{
	private boolean indeterminate;
	private ProgressDialog2 dlg;

	/**
	 * Class Constructor SetIndeterminateTask.
	 * 
	 * @param dlg
	 * @param indeterminate
	 */
	SetIndeterminateTask(ProgressDialog2 dlg, boolean indeterminate)
	{
		this.dlg = dlg;
		this.indeterminate = indeterminate;
	}

	public void run()
	{
		// Affects the current progress bar only; the overall bar keeps its state.
		dlg.currentProgressBar.setIndeterminate(indeterminate);
	}

}
