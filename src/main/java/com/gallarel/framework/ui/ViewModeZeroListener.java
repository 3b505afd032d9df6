/*
 * Menu action that sets the WindowMenu's desktop to view mode 0, whatever the event.
 */
package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewModeZeroListener implements ActionListener {

	private WindowMenu owner;

	ViewModeZeroListener(final WindowMenu menu) {

		this.owner = menu;
	}

	public final void actionPerformed(final ActionEvent event) {

		this.owner.desktop.setViewMode(0);
	}

}
