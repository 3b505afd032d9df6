package com.gallarel.editor.actions;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.actions.BaseAction;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.util.Messages;

/**
 * Inserts a copy of the selected page after it.
 */
public class DuplicatePageAction extends BaseAction {
	@InjectedResource(key = "TB_duplicatePage")
	private ImageIcon largeIcon;
	@InjectedResource(key = "MB_duplicatePage")
	private ImageIcon smallIcon;

	public DuplicatePageAction() {
		super(Messages.get("Item_DuplicatePage"));
		ResourceInjector.get("images").inject(this);
		// Menu shortcut key plus D, firing on key release.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
		putValue(SHORT_DESCRIPTION, Messages.get("TT_duplicatePage"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(SMALL_ICON, smallIcon);
	}

	/** Returns 0 when a page was added, -1 when there was nothing to copy. */
	@Override
	public final int perform() {
		ProjectController pc = AppContext.window.getProjectState();
		if (pc.project == null || pc.duplicatePage(null) == null)
			return -1;
		pc.dirty = true;
		return 0;
	}
}
