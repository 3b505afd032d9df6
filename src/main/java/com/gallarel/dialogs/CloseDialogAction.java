package com.gallarel.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that closes the dialog
 */
final class CloseDialogAction extends AbstractAction {
	private CategoryPropsDialog dialog;
	
	/**
	 * Create the listener
	 * 
	 * @param reference Reference to parent dialog
	 */
	CloseDialogAction(CategoryPropsDialog reference) {
		dialog = reference;
	}
	
	public final void actionPerformed(ActionEvent event) {
		// Closes by disposing. No confirmation or result is recorded on the dialog.
		dialog.dispose();
	}		
}
