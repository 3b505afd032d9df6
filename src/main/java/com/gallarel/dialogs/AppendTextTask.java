package com.gallarel.dialogs;

/**
 * Append string to output area.
 */
final class AppendTextTask implements Runnable
{
	private String text;
	private ProgressDialog2 dlg;

	/**
	 * Class Constructor AppendTextTask.
	 * 
	 * @param dlg
	 * @param text
	 */
	AppendTextTask(ProgressDialog2 dlg, String text)
	{
		this.dlg = dlg;
		this.text = text;
	}

	public void run()
	{
		// Appends the text exactly as given; no newline is added.
		dlg.outputArea.append(this.text);
	}
}
