package com.gallarel.folders;

import java.util.EventListener;

/**
 * Told when the user's photo folder changes, is cleared, must be reloaded, or a folder (with an
 * optional file filter) is chosen.
 */
public interface FolderListener extends EventListener {

	void onFolderChanged();

	void onClear();

	void onReload();

	void onSelection(FolderSelection selection);
}
