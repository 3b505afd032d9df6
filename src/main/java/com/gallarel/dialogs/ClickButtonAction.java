/*
 * Presses the embellishment dialog's default button, so binding this action to a key behaves
 * exactly like clicking that button.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClickButtonAction extends AbstractAction {

	ClickButtonAction(EmbellishmentDialog paramPhotoEmbellishmentsDialog) {
		mainWindow = paramPhotoEmbellishmentsDialog;
	}

	public final void actionPerformed(ActionEvent paramActionEvent) {
		// doClick fires the button's own action listeners, so no logic is repeated here.
		mainWindow.defaultButton.doClick();
	}

	private EmbellishmentDialog mainWindow;
}
