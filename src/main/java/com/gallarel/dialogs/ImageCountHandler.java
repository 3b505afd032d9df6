package com.gallarel.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Images-per-page combo of the print dialog: redraws the preview for the chosen count.
 */
@SuppressWarnings("serial")
final class ImageCountHandler extends AbstractAction {
	private PrintSetupDialog dialog;

	ImageCountHandler(PrintSetupDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.updatePreview();
	}
}
