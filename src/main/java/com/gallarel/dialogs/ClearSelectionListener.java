/*
 * Clears the embellishment dialog's tree selection when the user clicks an empty part of the tree.
 */
package com.gallarel.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClearSelectionListener extends MouseAdapter {

	ClearSelectionListener(EmbellishmentDialog paramPhotoEmbellishmentsDialog) {
		mainWindow = paramPhotoEmbellishmentsDialog;
	}

	@Override
	public final void mouseClicked(MouseEvent paramMouseEvent) {
		// getRowForLocation returns -1 when the point lies over no row, so clicks on a row keep
		// Swing's normal selection handling.
		if (mainWindow.tree
				.getRowForLocation(paramMouseEvent.getX(), paramMouseEvent
						.getY()) == -1)
			mainWindow.tree.getSelectionModel()
					.clearSelection();
	}

	private EmbellishmentDialog mainWindow;
}
