/*
 * Menu and toolbar action, bound to the menu shortcut key plus Down arrow, that moves the selected
 * canvas item to the start of its page's item list by passing its own name to
 * LayerOrderAction.arrangeSelection.
 */
package com.gallarel.actions;

import com.gallarel.util.Messages;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class SendToBackAction extends BaseAction
{
	@InjectedResource(key = "TB_toBack")
	private ImageIcon toolbarIcon;
	
	@InjectedResource(key = "MB_toBack")
	private ImageIcon menuIcon;
	
	public SendToBackAction()
	{
		super(Messages.translate("Item_ToBack"));
		
			ResourceInjector resources = ResourceInjector.get("images");
     		resources.inject(this);
    		
    		putValue(ACCELERATOR_KEY, 
			KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
    		putValue(SHORT_DESCRIPTION, Messages.translate("TT_toBack")); 
    		putValue(Action.LARGE_ICON_KEY, toolbarIcon); 
    		putValue(Action.SMALL_ICON, menuIcon);
	}
	
	public final int perform()
	{
		LayerOrderAction action = (LayerOrderAction)ActionFactory.getAction(LayerOrderAction.class);
		// arrangeSelection picks the move by comparing this name with the translated Item_ToBack
		// text, so the name set in the constructor must stay that string.
		action.arrangeSelection((String)getValue(Action.NAME));
		return 0;
	}
	
}
