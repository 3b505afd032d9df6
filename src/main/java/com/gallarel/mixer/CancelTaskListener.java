/*
 * Stops the progress panel's running task, disabling the stop button and restoring the cursor.
 */
package com.gallarel.mixer;

import java.awt.Cursor;

/**
 *	Cancels the task
 */
final class CancelTaskListener implements java.awt.event.ActionListener
{
	private ProgressPanel owner;

	CancelTaskListener(ProgressPanel panel)
	{
		owner = panel;
	}

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
   		owner.stopButton.setEnabled(false);
   		owner.setCursor(Cursor.getDefaultCursor());
   		// Setting task to null means a later press cancels nothing.
   		if (owner.task != null)
   		{
   			owner.task.cancel();
   			owner.task = null;
   		}
   	}
}
