package com.gallarel.dialogs;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Clicks the menu's item at index 1 unless it is already selected.
 */
final class SelectFirstMenuItem implements Runnable
{
	private JMenu menu;

	SelectFirstMenuItem(ShareDialog2 dialog, JMenu menu)
	{
		this.menu=menu;
	}

	public final void run() {
		JMenuItem item = menu.getItem(1);
		// The check keeps repeated runs from clicking an already selected item again, which could
		// toggle it off.
		if (!item.isSelected()) item.doClick();
	}
}
