package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button of the preview settings dialog: accepts the settings and closes the dialog.
 */
final class OkActionListener implements ActionListener
{
	private PreviewSettingsDialog dialog;

	OkActionListener(PreviewSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		dialog.accepted = true;
		dialog.setVisible(false);
	}
}
