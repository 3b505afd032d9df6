/*
 * Forwards each cancel button click to MovieOutputDialog's static cancel method, passing the
 * dialog captured at construction.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for dialog cancel button click event
 */
final class ProgressActionListener implements ActionListener {
	private MovieOutputDialog dialog;
	
	ProgressActionListener(MovieOutputDialog target) {
		dialog = target;		
	}
	public final void actionPerformed(ActionEvent event) {
		MovieOutputDialog.cancel(dialog);
	}
}
