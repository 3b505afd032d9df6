/*
 * Menu and toolbar action that brings the selection forward. Its constructor injects icons from
 * the "images" resource set and binds the menu shortcut key plus Shift+Up. perform passes the
 * action's own display name to LayerOrderAction.arrangeSelection.
 */
package com.gallarel.actions;

import com.gallarel.util.Messages;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class ForwardAction extends BaseAction {
	@InjectedResource(key = "TB_bringForward")
	private ImageIcon toolbarIcon;

	@InjectedResource(key = "MB_bringForward")
	private ImageIcon menuIcon;

	public ForwardAction() {
		super(Messages.getString("Item_Forward"));

		ResourceInjector ri = ResourceInjector.get("images");
		ri.inject(this);

		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK, true));
		putValue(SHORT_DESCRIPTION, Messages.getString("TT_forward"));
		putValue(Action.LARGE_ICON_KEY, toolbarIcon);
		putValue(Action.SMALL_ICON, menuIcon);
	}

	@Override
	public final int perform() {
		// The returned instance is discarded; only the static arrangeSelection below is used.
		ActionFactory.getAction(LayerOrderAction.class);
		LayerOrderAction.arrangeSelection((String) getValue(Action.NAME));
		return 0;
	}
}
