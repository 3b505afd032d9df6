package com.gallarel.framework.ui;

/**
 * Opens a gallery panel's popup with its grow animation, unless it is already animating.
 */
final class ShowTask implements Runnable {
	private GalleryPanel owner;

	ShowTask(GalleryPanel owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.openAnimator != null && !owner.openAnimator.isRunning()
				&& !owner.closeAnimator.isRunning())
			owner.openAnimator.start();
	}
}
