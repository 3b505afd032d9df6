/*
 * Menu and toolbar action with a translated label, tooltip and two icons; its perform passes 5 to
 * addLink on the AddLinkAction instance from ActionFactory.
 */
package com.gallarel.actions;

import com.gallarel.util.Messages;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Action for adding a video.
 * 
 */

public class AddVideoAction extends BaseAction
{
	@InjectedResource(key = "TB_addVideo")
	private ImageIcon toolbarIcon;
	
	@InjectedResource(key = "MB_addVideo")
	private ImageIcon menuIcon;
	
	public AddVideoAction()
	{
		super(Messages.translate("Item_AddMovie"));
		
			// Injection must run before the putValue calls below, because it fills toolbarIcon and
			// menuIcon from the "images" resources.
			ResourceInjector resources = ResourceInjector.get("images");
     		resources.inject(this);
    		
    		putValue(SHORT_DESCRIPTION, Messages.translate("TT_newVideo")); 
    		putValue(Action.LARGE_ICON_KEY, toolbarIcon); 
    		putValue(Action.SMALL_ICON, menuIcon);
	}
	
	public final int perform()
	{
		AddLinkAction link_action = (AddLinkAction)ActionFactory.getAction(AddLinkAction.class);
		link_action.addLink(5);
		
		return 0;
	}
	
}
