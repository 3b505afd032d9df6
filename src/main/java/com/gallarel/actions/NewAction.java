/*
 * Offers the new-album command on the platform shortcut plus N. perform does nothing while a
 * project is loaded or when no application window exists. Otherwise it shows the search view. It
 * always returns 0.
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

public class NewAction extends BaseAction {
	@InjectedResource(key="TB_new")
	private ImageIcon largeIcon;
	
	@InjectedResource(key="MB_new")
	private ImageIcon smallIcon;
	
	public NewAction() {
		this(Messages.get("Item_New"));
	}
	
	private NewAction(String name) {
		super(name);
		ResourceInjector.get("images").inject(this);
		
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
		putValue(Action.SHORT_DESCRIPTION, Messages.get("TT_newProject"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(Action.SMALL_ICON, smallIcon);
	}


	public final int perform() {
		if (AppContext.app != null) {
			if (AppContext.app.isLoaded()) {
				return 0;
			} else {
				// Showing the search view is the only effect here; this method creates no project
				// itself.
				AppContext.app.showSearch();
			}
		}
		
		return 0;
	}
}
