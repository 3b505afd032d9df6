/*
 * Forwards each Apply button click to the crop dialog's apply method, using the dialog reference
 * captured at construction.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	Listener for Apply button click event
 */
final class ApplyActionListener implements ActionListener {
	private CropDialog target;
	
	ApplyActionListener(CropDialog dialog) {
		target = dialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		target.apply();
	}
}
