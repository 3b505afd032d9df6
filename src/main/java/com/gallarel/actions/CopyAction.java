/*
 * Copies the current selection by starting a CopyTask with the main frame as its parent; perform
 * returns 0 right after start.
 */
package com.gallarel.actions;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.framework.AppContext;
import com.gallarel.util.Messages;

public class CopyAction extends BaseAction
{
	@InjectedResource(key="TB_copy")
	private ImageIcon toolbarIcon;
	@InjectedResource(key="MB_copy")
	private ImageIcon menuIcon;
	
	public CopyAction()
	{
		this(Messages.getString("Item_Copy"));
	}
	
    private CopyAction(String name)
    {
        super(name);
        // Injection has to run before the icons are stored below, since it fills both icon fields.
        ResourceInjector.get("images").inject(this);
        // Menu shortcut plus C, firing on key release because the last argument is true; the
        // modifier is Ctrl or Command depending on the platform.
        putValue(ACCELERATOR_KEY, 
                 KeyStroke.getKeyStroke(
                     KeyEvent.VK_C, 
                     Toolkit.getDefaultToolkit().
                         getMenuShortcutKeyMask(), true));
        putValue(SHORT_DESCRIPTION, Messages.getString("TT_copy"));
        putValue(Action.LARGE_ICON_KEY, toolbarIcon);
        putValue(Action.SMALL_ICON, menuIcon);
    }
    
    @Override
    public final int perform()
    {
    	CopyTask task = new CopyTask(this, AppContext.window.getMainFrame());
    	task.start();
        return 0;
    }
}
