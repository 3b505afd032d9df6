/*
 * Rebuilds the WindowMenu's items each time it is selected and removes them all on deselection;
 * cancel does nothing.
 */
package com.gallarel.framework.ui;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class MenuSelectionListener implements MenuListener {

	private WindowMenu menu;

	MenuSelectionListener(final WindowMenu menu) {

		this.menu = menu;
	}

	public final void menuCanceled(MenuEvent e) {
	}

	public final void menuDeselected(MenuEvent e) {
		this.menu.removeAll();

	}

	public final void menuSelected(MenuEvent e) {
		this.menu.rebuildItems();

	}

}
