/*
 * Task around MixWizard.createAlbum. A non-null result is shown as status text, the progress
 * panel's task is cleared and a NEW event is fired on the main window. A null result just hides
 * the wizard.
 */
package com.gallarel.mixer;

import com.gallarel.events.EventType;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.MainWindow;
import com.gallarel.util.AbstractTask;

final class ProjectWorker extends AbstractTask {
	private MixWizard dialog;

	ProjectWorker(MixWizard wizard) {
		this.dialog = wizard;
	}

	@Override
	public final Object construct() {
		return dialog.createAlbum();
	}

	@Override
	public final void finished() {
		if (this.getValue() != null) {
			dialog.progressPanel.statusLabel.setText(this.getValue().toString());
			dialog.progressPanel.task = null;
			((MainWindow) AppContext.window).fireEvent(EventType.NEW);
		} else {
			dialog.setVisible(false);
		}

	}
}
