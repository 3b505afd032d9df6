package com.gallarel.actions;

import com.gallarel.c.undo.ReorderEdit;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Category;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.util.Messages;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class LayerOrderAction extends BaseAction
{
	@InjectedResource(key = "TB_adjustLayer")
	private ImageIcon toolbarIcon;
	
	@InjectedResource(key = "MB_adjustLayer")
	private ImageIcon menuIcon;
	/**
	 * Set by actionPerformed; perform reads its source to place the popup.
	 */
	private ActionEvent lastEvent;
	
	public LayerOrderAction()
	{
		super(Messages.translate("Item_Order"));
		
			ResourceInjector resources = ResourceInjector.get("images");
     		resources.inject(this);
    		
    		putValue(SHORT_DESCRIPTION, Messages.translate("TT_Layer")); 
    		putValue(Action.LARGE_ICON_KEY, toolbarIcon); 
    		putValue(Action.SMALL_ICON, menuIcon);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Must be stored before forwarding, since perform reads it.
		this.lastEvent = e;
		
		//forward to the base action
		super.actionPerformed(e);
	}
	
	public final int perform()
	{
		//create a pop-up menu to hold the layer choices
		JPopupMenu pop = new JPopupMenu();
			//to front action
			pop.add(ActionFactory.getAction(ToFrontAction.class));
			//send to back
			pop.add(ActionFactory.getAction(SendToBackAction.class));
			//forward one
			pop.add(ActionFactory.getAction(ForwardAction.class));
			//backward one
			pop.add(ActionFactory.getAction(SendBackwardAction.class));
		//prevent MenuSelectionManager from canceling event due to this app's focus system
		pop.setLightWeightPopupEnabled(false);
		//obtain the size of the button
		JComponent source = (JComponent)lastEvent.getSource();
		// Bounds are relative to the parent, which is why the popup is shown in the parent's
		// coordinates.
		Rectangle rect = source.getBounds();
			
		//show the popup under the button that was invoked
		pop.show(source.getParent(), rect.x, rect.y + rect.height - 1);
		
		return 0;
	}
	
	/**
	 * Matches actionName against the translated labels; a name that matches none only posts the
	 * edit and marks the page modified.
	 */
	public static void arrangeSelection(String actionName)
	{
		ProjectWindow main = AppContext.window;
		ProjNodeTransferable page_obj_node = main.getNavigator().getSelectedNode();
		// Does nothing when no navigator node is selected.
		if(page_obj_node != null)
		{
			//obtain the page of the selected node
			Page page = page_obj_node.getNode();
			//for a section, use its selected page
			if(page instanceof Category)
				page = PageCanvas.getSelectedSection((Category)page);
			// Index 0 is the back of the stack; the last index is the front.
			List items = page.items;
			
			//get selected item
			Item item = main.getCanvas().getSelectedObject();
			if(item != null)
			{
				//obtain current index
				int index = items.indexOf(item);
				//post an edit on the original item
				main.getEditSupport().postEdit(new ReorderEdit(page, item, index));
				if(actionName.contentEquals(Messages.translate("Item_ToFront")))
				{
					//only move if not already last in list
					if(index+1 < items.size())
					{
						//move to front
						page.removeItemAt(index);
						page.addItem(item);
					}
				}
				else if(actionName.contentEquals(Messages.translate("Item_ToBack")))
				{
					//only move if not already first in list
					if(index > 0)
					{
						//send to back
						items.remove(item);
						items.add(0, item);
					}
				}
				else if(actionName.contentEquals(Messages.translate("Item_Forward")))
				{
					//only move if target would still be within limits
					if(index < items.size()-1)
					{
						// Removing first and then inserting at index+1 moves the item one step up:
						// [A, B, C] with A selected becomes [B, A, C].
						int nextN = index + 1;
						//get item at next position
						Object item_n = items.get(nextN);
						//check for bottom-most item
						if(item_n instanceof BackgroundObject)
							//skip this instance
							nextN++;
						//only move if target would still be within limits
						if(nextN < items.size())
						{
							//take the item out of the list
							page.removeItemAt(index);
							//insert it one position further up
							page.insertItem(item, nextN);
						}
					}
				}
				else if(actionName.contentEquals(Messages.translate("Item_Backward")))
				{
					//only move if not already first in list
					if(index > 0)
					{
						// A background object just below is skipped; if it is at index 0 the item
						// stays where it is.
						int nextN = index - 1;
						//get item at next position
						Object item_n = items.get(nextN);
						//check for bottom-most item
						if(item_n instanceof BackgroundObject)
							//skip this instance
							nextN--;
						//only move if still within limits
						if(nextN >= 0)
						{
							//disengage from list
							items.remove(item);
							//shuffle down
							items.add(nextN, item);
						}
					}
				}
				
				//dirty the project state
				main.getProjectState().dirty = true;
				//flag that the page has changed
				page.modified = true;
				main.getCanvas().render();
			}
		}
	}
}
