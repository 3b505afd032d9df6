package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refresh image preview based on current options.
 */
final class RefreshPreviewListener implements ActionListener
{
	private ChooserWindow chooser;

	/**
	 * Class Constructor RefreshPreviewListener.
	 * 
	 * @param chooser
	 */
	RefreshPreviewListener(ChooserWindow chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		String sourcePath;

		// create the preview image
		sourcePath = chooser.previewSource;
		// The preview is rebuilt from previewSource on every action and stored before the repaint.
		chooser.previewResult = chooser.options.createPreview(sourcePath);
		chooser.repaint();
	}
}
