package com.gallarel.framework;

/**
 * Sets the progress bar of a PreviewRebuildDialog to a fixed value on the event thread.
 */
final class ProgressRunnable implements Runnable
{
	private PreviewRebuildDialog dialog;
	private int value;

	ProgressRunnable(PreviewRebuildDialog dialog, int value)
	{
		this.dialog = dialog;
		this.value = value;
	}

	public final void run()
	{
		dialog.progressBar.setValue(value);
	}
}
