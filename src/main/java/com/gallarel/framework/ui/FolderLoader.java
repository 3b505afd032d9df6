package com.gallarel.framework.ui;

/**
 * Background start of a folder load for a PhotoList: stops the list's running thumbnail loader,
 * then lists the folder and starts a new loader for it.
 */
final class FolderLoader extends Thread {
	private PhotoList list;
	private String path;

	FolderLoader(PhotoList list, String path) {
		this.list = list;
		this.path = path;
	}

	@Override
	public final void run() {
		ThumbnailLoader previous = list.owner;
		if (previous != null)
			previous.cancel();
		ThumbnailLoader loader = new ThumbnailLoader(list, path);
		list.owner = loader;
		loader.start();
	}
}
