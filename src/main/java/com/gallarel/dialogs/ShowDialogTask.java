package com.gallarel.dialogs;

/**
 * Display print process running dialog.
 */
final class ShowDialogTask implements Runnable
{
	private PrintRunner task;

	/**
	 * Class Constructor ShowDialogTask.
	 * 
	 * @param task
	 */
	ShowDialogTask(PrintRunner task)
	{
		this.task = task;
	}

	/* (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run() */
	public void run()
	{
		// On a modal dialog this call blocks until the dialog is hidden.
		task.progressDialog.setVisible(true);
	}
}
