/*
 * Reorders the canvas selection by passing this action's NAME value to
 * LayerOrderAction.arrangeSelection. The accelerator is the menu shortcut key with Shift and the
 * Down arrow, firing on key release.
 */
package com.gallarel.actions;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.util.Messages;

public class SendBackwardAction extends BaseAction {
	@InjectedResource(key="TB_sendBackward")
	private ImageIcon largeIcon;

	@InjectedResource(key="MB_sendBackward")
	private ImageIcon smallIcon;

	public SendBackwardAction() {
		super(Messages.get("Item_Backward"));
		ResourceInjector.get("images").inject(this);
		
		// SHIFT_MASK is added to the platform shortcut mask, so both modifiers must be held.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()+ActionEvent.SHIFT_MASK, true));
		putValue(Action.SHORT_DESCRIPTION, Messages.get("TT_backward"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(Action.SMALL_ICON, smallIcon);
	}

	public final int perform() {
		ActionFactory.getAction(LayerOrderAction.class);
		// The argument is the NAME value set from the Item_Backward message in the constructor.
		LayerOrderAction.arrangeSelection((String)getValue(Action.NAME));
		
		return 0;
	}
}
