/*
 * Runnable that puts a localized status message naming the embellishment's cleaned file name on
 * the panel's progress display, starts that display, and then adds the panel's selected
 * embellishment.
 */
package com.gallarel.dialogs;

import com.gallarel.util.AppUtil;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

final class AddEmbellishmentTask implements Runnable {
	private EmbellishmentDialog embellishmentPanel;

	AddEmbellishmentTask(EmbellishmentDialog panel) {
		this.embellishmentPanel = panel;
	}

	public final void run() {
		this.embellishmentPanel.progress.setStatusMessage(AppUtil.fillPlaceholder(Messages.get("dialog.Embell.AddingMsg"), FileUtils.cleanFileName(FileUtils.normalizeName(this.embellishmentPanel.getFileName()))));
		this.embellishmentPanel.progress.begin();
		// Progress is started before the add, so the message is already showing while the work
		// runs.
		EmbellishmentDialog.addSelectedEmbellishment(this.embellishmentPanel);
	}
}
