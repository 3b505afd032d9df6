/*
 * Adds the embellishment selected in the dialog, by its path and id, as a background task. It
 * stores that path as the embellishment preference when the path contains the localized
 * EmbellishmentsDir text, and when finished it hides the dialog's progress panel if that panel is
 * showing.
 */
package com.gallarel.dialogs;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddEmbellishmentAction;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.awt.Component;

final class SaveEmbellishmentsTask extends BackgroundTask {

	SaveEmbellishmentsTask(EmbellishmentDialog paramPhotoEmbellishmentsDialog,
			Component paramComponent) {
		super(paramComponent);
		mainWindow = paramPhotoEmbellishmentsDialog;
	}

	private EmbellishmentDialog mainWindow;

	@Override
	protected final void doInBackground() {
		AddEmbellishmentAction action = (AddEmbellishmentAction) ActionFactory
				.getAction(AddEmbellishmentAction.class);
		String embname = mainWindow.getSelectedPath();
		final int id = mainWindow.getSelectedId();
		AddEmbellishmentAction.addEmbellishment(embname, id, null);
		// Paths without that text are still added, but the stored location does not change.
		if (mainWindow.getSelectedPath().contains(
				Messages.getString("EmbellishmentsDir"))) {
			Preferences2.getInstance().embellishmentPath = mainWindow
					.getSelectedPath();
		}
	}

	@Override
	protected final void onFinished() {
		// The check leaves a panel that is already hidden alone.
		if (mainWindow.progressPanel.isVisible())
			mainWindow.progressPanel.hideProgress();
	}

}
