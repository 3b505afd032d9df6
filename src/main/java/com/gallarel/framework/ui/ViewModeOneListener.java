/*
 * Menu action that sets the WindowMenu's desktop to view mode 1, whatever the event.
 */
package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewModeOneListener implements ActionListener {

	private WindowMenu owner;

	ViewModeOneListener(final WindowMenu menu) {

		this.owner = menu;
	}

	public final void actionPerformed(final ActionEvent event) {

		this.owner.desktop.setViewMode(1);
	}

}
