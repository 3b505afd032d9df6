package com.gallarel.framework.editors;

/**
 * Reloads the page-template thumbnails of a layouts panel on the Swing thread.
 */
final class ThumbnailRefreshTask implements Runnable {
	private StampThumbnailPanel panel;

	ThumbnailRefreshTask(StampThumbnailPanel panel) {
		this.panel = panel;
	}

	public final void run() {
		StampThumbnailPanel.loadTemplates(panel);
	}
}
