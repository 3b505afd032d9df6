package com.gallarel.dialogs;

import com.gallarel.model.Item;

/**
 * Queued when the shadow dialog opens for an item: starts a background thread that renders the
 * item's thumbnail into the preview panel.
 */
final class InitLoadRunnable implements Runnable {
	final ShadowDialog dialog;
	final Item source;

	InitLoadRunnable(ShadowDialog dialog, Item source) {
		this.dialog = dialog;
		this.source = source;
	}

	public final void run() {
		Thread loader = new Thread(new ImageUpdateTask(this));
		loader.setDaemon(true);
		loader.start();
	}
}
