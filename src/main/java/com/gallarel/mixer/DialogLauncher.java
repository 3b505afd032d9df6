/*
 * If no themes are counted, starts the wizard's busy overlay and a thread running a
 * DelayedRepaintTask that holds this launcher; otherwise refreshes the theme panel's selection.
 */
package com.gallarel.mixer;

final class DialogLauncher implements Runnable {

	final MixWizard dialog;

	DialogLauncher(MixWizard wizard) {
		this.dialog = wizard;
	}

	@Override
	public final void run() {
		if (ThemeListPanel.countThemes() == 0) {
			dialog.workerResult.start();
			Thread loader = new Thread(new DelayedRepaintTask(this));
			loader.start();
		} else {
			dialog.themePanel.refreshSelection();
		}
	}
}
