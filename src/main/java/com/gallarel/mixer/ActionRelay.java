/*
 * Relays every action event it receives to the chooseOutputDir method of the panel passed in at
 * construction.
 */
package com.gallarel.mixer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay implements ActionListener {

	private ProjectNamePanel dialog;

	ActionRelay(ProjectNamePanel pd) {
		this.dialog = pd;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		dialog.chooseOutputDir(event);
	}
}
