/*
 * Forwards every action event it receives to the spine options page's chooseSpineColor, so
 * whatever source it is registered on triggers that page's color choice.
 */
package com.gallarel.export.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener {
    private SpineOptionsPage dialog;

	ApplyActionListener(SpineOptionsPage spineTextOptions) {
		dialog = spineTextOptions;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent ae) {
		dialog.chooseSpineColor();
	}
}
