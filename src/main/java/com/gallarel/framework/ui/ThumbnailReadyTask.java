package com.gallarel.framework.ui;

/**
 * Runs on the Swing thread after thumbnails were made: shows the number done in the gallery and
 * repaints the list.
 */
final class ThumbnailReadyTask implements Runnable {
	private ThumbnailLoader loader;
	private int count;

	ThumbnailReadyTask(ThumbnailLoader loader, int count) {
		this.loader = loader;
		this.count = count;
	}

	public final void run() {
		PhotoList list = loader.owner;
		if (list.callback != null)
			list.callback.setPhotoCount(count);
		list.repaint();
	}
}
