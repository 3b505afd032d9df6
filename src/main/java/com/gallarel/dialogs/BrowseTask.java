package com.gallarel.dialogs;

import java.awt.Component;
import java.awt.Cursor;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.OpenAction;
import com.gallarel.framework.AppContext;

/**
 * "Browse" on the starting point dialog: closes the dialog and lets the user open an album from
 * disk. When no album ends up open the starting point dialog comes back.
 */
final class BrowseTask {
	private StartingPointDialog dialog;
	private Component parent;

	BrowseTask(StartingPointDialog dialog, Component parent) {
		this.dialog = dialog;
		this.parent = parent;
	}

	final void execute() {
		dialog.setVisible(false);
		parent.setCursor(Cursor.getDefaultCursor());
		ActionFactory.getAction(OpenAction.class).perform();
		if (AppContext.app == null || AppContext.app.getProjectState().project == null) {
			dialog.setVisible(true);
		}
	}
}
