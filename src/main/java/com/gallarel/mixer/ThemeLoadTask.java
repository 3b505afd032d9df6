package com.gallarel.mixer;

import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.util.PageLayout;

/**<p>Scans themes directory and loads preview pictures so Mix can be launched.</p>
 * @see com.gallarel.mixer.MixLauncher */
final class ThemeLoadTask implements Runnable {

	// reference to the owning class
	private MixLauncher owner;


	/**<p>Constructor</p> */
	ThemeLoadTask(MixLauncher parent) {
		this.owner = parent;
	}


	/** <p>Scan theme directories</p>*/
	public final void run() {

		final boolean requiresScan = FeatureFlags.getInstance().get("EnableImportAllSizes");

		// scans the default themes folder
		this.owner.dialog.themeList.loadThemes(null);

		// restricts to the themes of the current size mode
		if(!requiresScan) {
			// loadThemes clears the table first, so this second scan replaces the default list
			// instead of adding to it.
			this.owner.dialog.themeList.filterByShape(PageLayout.getSizeMode());
		}

		// Runs after loading because selectTheme searches only rows already in the table.
		String path = this.owner.dialog.project.getAttribute("projectTheme");
		if(path != null) {
			this.owner.dialog.themeList.selectTheme(path);
		}

		this.owner.dialog.busyOverlay.stop();
	}

}
