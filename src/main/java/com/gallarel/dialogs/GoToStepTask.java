package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;

import com.gallarel.util.Messages;

/**
 * Switches the print dialog to a step: 1 shows the print setup card (paper, image size, margins
 * and the preview), every other step shows the page selection. The button row and the header are
 * replaced to match.
 */
final class GoToStepTask implements Runnable {
	private PrintSetupDialog dialog;
	private int step;

	GoToStepTask(PrintSetupDialog dialog, int step) {
		this.dialog = dialog;
		this.step = step;
	}

	public final void run() {
		Container content = dialog.getContentPane();
		content.remove(dialog.mainPanel);
		if (dialog.setupPanel != null)
			content.remove(dialog.setupPanel);
		if (dialog.buttonPanel != null)
			content.remove(dialog.buttonPanel);

		dialog.step = step;
		dialog.buttonPanel = dialog.buttonPanel(step);
		content.add(dialog.buttonPanel, BorderLayout.SOUTH);

		if (step == 1 && dialog.setupPanel != null) {
			dialog.header.setHeaderTitle(Messages.get("Item_PrintSetup"));
			content.add(dialog.setupPanel, BorderLayout.CENTER);
			dialog.refreshPreview();
		} else {
			dialog.header.setHeaderTitle(Messages.get("dialog.print.title.pages"));
			dialog.header.setHeaderText(Messages.get("dialog.print.header.pages"));
			content.add(dialog.mainPanel, BorderLayout.CENTER);
			dialog.imageRenderer.setActive(dialog.previewPanel.getSelectedCount() != 0);
		}
		dialog.pack();
		dialog.validate();
		dialog.repaint();
	}
}
