package com.gallarel.actions;

import com.gallarel.c.undo.AddEdit;
import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.dialogs.ColorPicker;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.editors.EditorCallback;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.undo.AbstractUndoableEdit;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class BackgroundColorAction extends BaseAction
{
	@InjectedResource(key = "MB_backgroundColor")
	private ImageIcon menuIcon;
	
	@InjectedResource(key = "CP_backgroundColor")
	private ImageIcon toolbarIcon;
	
	@InjectedResource(key = "CP_backgroundColorOver")
	private ImageIcon rolloverIcon;
	
	@InjectedResource(key = "CP_backgroundColorPressed")
	private ImageIcon pressedIcon;
	
	public BackgroundColorAction()
	{
		this(Messages.translate("Item_BackgroundColor"));
	}
	
	private BackgroundColorAction(String name)
	{
		super(name);
		
		ResourceInjector resources = ResourceInjector.get("images");
        resources.inject(this);
        
        putValue(Action.SMALL_ICON, menuIcon);
        putValue(Action.LARGE_ICON_KEY, toolbarIcon);
		putValue("RolloverIconKey", rolloverIcon);
		putValue("PressedIconKey", pressedIcon);
	}
	
	/**
	 * Calls perform directly rather than going through the base action.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		//forward the call
		perform();
	}
	
	public final int perform()
	{
		//white
		int rgb = 0xFFFFFF;
		
		//get the current page
		Page page = AppContext.window.getCanvas().getCurrentPage();
		//check if the page has a background object
		BackgroundObject bi = page.getBackground();
		// True only when the background object is new and not yet part of the page.
		boolean created = false;
		//if none was found, create one
		if(bi == null)
		{
			//instantiate a page item for the background settings
			bi = new BackgroundObject(page);
			//store the created object
			created = true;
		}
		else if(bi.getString("fillColor") != null)
			//obtain settings for current object
			rgb = bi.getInt("fillColor");
		
		// The Color(int) constructor ignores the alpha bits, so the picker always starts opaque.
		ColorPicker dialog = new ColorPicker(AppContext.window.getMainFrame(),
			Messages.translate("FillColorTitle"), new Color(rgb), null);
		dialog.setVisible(true);
		
		//apply changes, if any
		Color color = dialog.getColor();
		// A null color means the picker was cancelled, and nothing changes.
		if(color != null)
		{
			//record current values in an undoable edit
			AbstractUndoableEdit edit;
			//if the object was created, add it as an undoable insert
			if(created)
			{
				//add the page item to the model
				page.addItem(bi);
				//record this as an added item
				edit = new AddEdit(page, bi);
			}
			else 
			{
				//read item type
				int type = bi.getInt("type");
				// Type 1 is the solid fill written below, so only the old color needs recording.
				if(type == 1)
				{
					//create the PropertyEdit using the existing solid value
					edit =
						new PropertyEdit(bi, "Background Setting", "fillColor", rgb);
				}
				else
				{
					// For any other type the file name and type are recorded, so undo brings back
					// the old background type.
					String s_value = bi.getString("fileName");
					edit =
						new PropertyEdit(bi, "Background Setting", "fileName", s_value);
					//add the type value to property edit
					((PropertyEdit)edit).addInt("type", type);
				}
			}
			//register edit
			AppContext.window.getUndoSupport().postEdit(edit);
			
			//update the page editor panel
			EditorCallback editor = AppContext.window.getSettings().getToolbar();
			editor.onIndexChanged(100);
			
			//remove the image values
			bi.remove((Object)"fileName");
			bi.remove((Object)"originalFile");
			bi.remove((Object)"imageopacity");
			bi.remove((Object)"tileBackground");
			//establish solid fill
			bi.setInt("type", 1);
			// getRGB includes alpha, so white is stored as 0xFFFFFFFF, which is -1 as an int.
			bi.setInt("fillColor", color.getRGB());
			//mark the page as dirty so changes get applied
			if(page instanceof Page2)
				((Page2)page).modified = true;
			//redraw canvas with new background color
			AppContext.window.refreshLayout();
			//redraw canvas with layout changes
			AppContext.window.getCanvas().render();
		}
		
		return 0;
	}
	
}
