/*
 * On cancel, destroys the external process held by the progress dialog that raised the event; the
 * constructor's task argument is ignored.
 */
package com.gallarel.dialogs;

import com.gallarel.net.CancelEvent;

/**
 * Stop the running process when cancelled.
 */
final class ProcessStopListener implements ItemSelectionListener
{
	ProcessStopListener(PrintRunner task)
	{
	}

	public void onSelect(CancelEvent event)
	{
		ProgressDialog source = (ProgressDialog) event.getSource();
		java.lang.Process process = source.getProcess();
		if (process != null)
		{
			process.destroy();
		}
	}
}
