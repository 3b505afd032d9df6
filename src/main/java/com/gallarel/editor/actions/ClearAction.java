package com.gallarel.editor.actions;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.actions.BaseAction;
import com.gallarel.framework.AppContext;
import com.gallarel.util.Messages;

/**
 * Deletes the selected objects of the page (Edit > Clear).
 */
public class ClearAction extends BaseAction {
	@InjectedResource(key = "TB_clear")
	private ImageIcon largeIcon;
	@InjectedResource(key = "MB_clear")
	private ImageIcon smallIcon;

	public ClearAction() {
		super(Messages.get("Item_Clear"));
		ResourceInjector.get("images").inject(this);
		putValue(SHORT_DESCRIPTION, Messages.get("TT_clear"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(SMALL_ICON, smallIcon);
	}

	@Override
	public final int perform() {
		// refreshCanvas removes the selected objects with an undoable edit.
		AppContext.window.getProjectState().refreshCanvas();
		return 0;
	}
}
