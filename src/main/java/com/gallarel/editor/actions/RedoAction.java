/*
 * Swing action that redoes the last undone edit through the window's undo manager. The constructor
 * injects the icons and sets label, shortcut, tooltip and icons; perform redoes and then lays out
 * and flushes the window.
 */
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
import com.gallarel.framework.ProjectWindow;
import com.gallarel.util.Messages;

/**
 * Redoes the last undone edit.
 */
public class RedoAction extends BaseAction {
	@InjectedResource(key = "TB_redo")
	private ImageIcon largeIcon;
	@InjectedResource(key = "MB_redo")
	private ImageIcon smallIcon;

	public RedoAction() {
		super(Messages.get("Item_Redo"));
		// Injects both icon fields before the putValue calls below read them.
		ResourceInjector.get("images").inject(this);
		// Menu shortcut key plus Y, firing on key release.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
		putValue(SHORT_DESCRIPTION, Messages.get("TT_redo"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(SMALL_ICON, smallIcon);
	}

	@Override
	public final int perform() {
		ProjectWindow window = AppContext.window;
		// Guarded by canRedo, so with nothing left to redo only the relayout and flush run.
		if (window.getUndoManager().canRedo())
			window.getUndoManager().redo();
		// Relayout and flush run on every call, whether or not an edit was redone.
		window.relayout();
		window.flush();
		return 0;
	}
}
