package com.gallarel.dialogs;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * Updated preview image.
 */
final class ImageUpdateTask implements Runnable
{
	private InitLoadRunnable task;

	/**
	 * Class Constructor ImageUpdateTask.
	 * 
	 * @param task
	 */
	ImageUpdateTask(InitLoadRunnable task)
	{
		this.task = task;
	}

	/* (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run() */
	public void run()
	{
		// get the main image
		BufferedImage bufferedImage = ShadowDialog
				.createThumbnail(task.dialog, task.source);

		// set the preview image
		ShapePreviewPanel panel = task.dialog.previewPanel;
		panel.previewImage = bufferedImage;

		// refresh the display
		if (SwingUtilities.isEventDispatchThread() == false)
		{
			SwingUtilities.invokeLater(new RepaintTask(panel));
		}
		else
		{
			panel.repaint();
		}
	}
}
