/*
 * Reruns the embellishment dialog's tree selection handling with a null event whenever a watched
 * item is selected or deselected.
 */
package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.TreeSelectionEvent;

 final class TreeRefreshListener implements ItemListener {
	 TreeRefreshListener(EmbellishmentDialog paramPhotoEmbellishmentsDialog) {
		mainWindow = paramPhotoEmbellishmentsDialog;
	}

	public final void itemStateChanged(ItemEvent paramItemEvent) {
		mainWindow.valueChanged((TreeSelectionEvent) null);
	}

	private EmbellishmentDialog mainWindow;
}
