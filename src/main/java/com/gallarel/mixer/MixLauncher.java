/*
 * Queued by MixDialog's constructor. With no themes counted, it starts the busy overlay and a
 * thread running ThemeLoadTask. Otherwise it narrows the theme list to the current page shape,
 * unless the EnableImportAllSizes flag is set, and refreshes the selection.
 */
package com.gallarel.mixer;

import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.util.PageLayout;

final class MixLauncher implements Runnable {

	final MixDialog dialog;

	MixLauncher(MixDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (ThemeListPanel.countThemes() == 0) {
			dialog.busyOverlay.start();
			Thread loader = new Thread(new ThemeLoadTask(this));
			loader.start();
		} else {
			boolean importAllSizes = FeatureFlags.getInstance().get("EnableImportAllSizes");
			if (!importAllSizes) {
				dialog.themeList.filterByShape(PageLayout.getSizeMode());
			}

			dialog.themeList.refreshSelection();
		}
	}
}
