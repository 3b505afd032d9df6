/*
 * Handles an align menu choice by passing its action command, which is the item's displayed label,
 * to the canvas's alignSelected, showing the wait cursor on the main frame while that runs.
 */
package com.gallarel.actions;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlignMenuListener implements ActionListener
{
	private AlignMenuAction owner;

	AlignMenuListener(AlignMenuAction owner)
	{
		this.owner = owner;
	}

	/**
	 * User selected an align menu item
	 */
	public final void actionPerformed(ActionEvent e)
	{
		String action = e.getActionCommand();
		ProjectWindow wnd = AppContext.window;

		wnd.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		wnd.getCanvas().alignSelected(action);

		wnd.getMainFrame().setCursor(Cursor.getDefaultCursor());
	}
}
