package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Proxy listener for main dialog action event
 */
final class DispatchActionListener implements ActionListener {
	private MovieOutputDialog dialog;
	
	/**
	 * Create the listener
	 * 
	 * @param target Reference to the dialog
	 */
	DispatchActionListener(MovieOutputDialog target) {
		dialog = target;
	}
	
	/**
	 * Unlike DelegateActionListener, the event itself is handed to the dialog's static dispatch.
	 */
	public final void actionPerformed(ActionEvent event) {
		MovieOutputDialog.browseForFolder(dialog, event);	
	}
}
