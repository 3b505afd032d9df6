/*
 * Forwards each Reset button click to the crop dialog's reset method through the reference
 * captured at construction.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	Listener for Reset button click event
 */
final class ResetActionListener implements ActionListener {
	private CropDialog target;
	
	ResetActionListener(CropDialog dialog) {
		target = dialog;
	}
	public final void actionPerformed(ActionEvent event) {
		target.reset();
	}
}
