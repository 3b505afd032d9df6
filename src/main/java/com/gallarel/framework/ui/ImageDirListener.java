/*
 * Keeps the photo list in step with folder events. Folder-change and reload events reload the
 * folder stored in the preferences. Clear empties the list and resets the folder name and photo
 * count. A selection applies its filter and, if needed, switches folders and saves the new one.
 */
package com.gallarel.framework.ui;

import com.gallarel.folders.FolderListener;
import com.gallarel.folders.FolderSelection;
import com.gallarel.util.Preferences2;

final class ImageDirListener implements FolderListener {
	private PhotoGalleryPanel owner;

	ImageDirListener(PhotoGalleryPanel owner) {
		this.owner = owner;	
	}
	
	@Override
	public final void onFolderChanged() {
		this.owner.photoList.loadFolder(Preferences2.getInstance().imageDir);
	}

	@Override
	public final void onClear() {
		this.owner.photoList.clear();
		this.owner.setFolder("");
		this.owner.setPhotoCount(0);
	}

	@Override
	public final void onReload() {
		this.owner.photoList.loadFolder(Preferences2.getInstance().imageDir);
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void onSelection(FolderSelection selection) {
		// A null filter leaves the list's current filter in place.
		if (selection.getFilter() != null)
			this.owner.photoList.setFileFilter(selection.getFilter());
		String rootFolder = selection.getDirectory();
		// Reloads only when a directory is given and it differs from the stored one, so
		// reselecting the same folder with only a new filter does not reload the list here.
		if (rootFolder != null && !rootFolder.contentEquals(Preferences2.getInstance().imageDir)) {
			Preferences2.getInstance().imageDir = rootFolder;
			Preferences2.getInstance().put("ImageDir", Preferences2.getInstance().imageDir);
			this.owner.photoList.loadFolder(Preferences2.getInstance().imageDir);
		}
	}
}
