/*
 * Brings the selected objects to the front through LayerOrderAction.arrangeSelection, passing this
 * action's localized name as the command.
 */
package com.gallarel.actions;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.util.Messages;

public class ToFrontAction extends BaseAction 
{
	@InjectedResource(key="TB_toFront")
	private ImageIcon toolbarIcon;
	@InjectedResource(key="MB_toFront")
	private ImageIcon menuIcon;

    public ToFrontAction() 
    {
        super(Messages.getString("Item_ToFront"));
        ResourceInjector.get("images").inject(this);
        // Menu shortcut plus the Up arrow, triggered on key release; the modifier is Ctrl or
        // Command depending on the platform.
        putValue(ACCELERATOR_KEY, 
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_UP, 
                    Toolkit.getDefaultToolkit().
                    	getMenuShortcutKeyMask(), true));
        putValue(SHORT_DESCRIPTION, Messages.getString("TT_toFront"));
        putValue(Action.LARGE_ICON_KEY, toolbarIcon);
        putValue(Action.SMALL_ICON, menuIcon);
    }

    @Override
    public final int perform()
    {
    	ActionFactory.getAction(LayerOrderAction.class);
    	// The command passed is the Item_ToFront message text set as the name in the constructor.
    	LayerOrderAction.arrangeSelection((String)getValue(Action.NAME));
        return 0;
    }
}
