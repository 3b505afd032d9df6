package com.gallarel.dialogs;

/**
 * Handler for status text update.
 */
final class SetStatusTextTask2 implements Runnable
{
	private String status;
	private String detail;
	private ProgressDialog2 dlg;

	/**
	 * Class Constructor SetStatusTextTask2.
	 * 
	 * @param dlg
	 * @param status
	 * @param detail
	 */
	SetStatusTextTask2(ProgressDialog2 dlg, String status, String detail)
	{
		this.dlg = dlg;
		this.status = status;
		this.detail = detail;
	}

	public void run()
	{
		// Joins status and detail with one space; a null part shows as "null".
		dlg.overallLabel.setText(status + " " + detail);
	}
}
