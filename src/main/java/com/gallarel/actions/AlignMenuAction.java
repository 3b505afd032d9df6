package com.gallarel.actions;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuElement;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.util.Messages;

/**
 * Align selected objects
 */
public class AlignMenuAction extends BaseAction 
{
	@InjectedResource(key="TB_align")
	private ImageIcon toolbarIcon;
	@InjectedResource(key="MB_align")
	private ImageIcon menuIcon;
	/**
	 * Holds the event that triggered this action, so perform() can find the toolbar button to
	 * anchor the popup under.
	 */
	private ActionEvent currentEvent;

    public AlignMenuAction() 
    {
        super(Messages.getString("Menu.Align"));
        ResourceInjector.get("images").inject(this);
        putValue(SHORT_DESCRIPTION, Messages.getString("TT_Align"));       
        putValue(Action.LARGE_ICON_KEY, toolbarIcon);
        putValue(Action.SMALL_ICON, menuIcon);
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
    	// Must be stored before delegating, because perform() reads its source.
    	currentEvent = e;
    	super.actionPerformed(e);
    }

    @Override
    public final int perform() 
    {
		// Create a popup menu
		JPopupMenu popup = new JPopupMenu();
		
		// The menu's contents depend on the current selection.
		populateMenu(popup);
		
		// Determine where to display the popup
		JComponent c = (JComponent)currentEvent.getSource();
		// These bounds are relative to the button's parent, which is why the popup is shown on the
		// parent and not on the button itself.
		Rectangle r = c.getBounds();

		// Show the popup just below the button
		popup.show(c.getParent(), r.x, r.y + r.height - 1);
        return 0;
    }
    
    /**
     * Populate the popup menu with the align choices
     * @param menu the pop menu
     */
    public final void populateMenu(JPopupMenu menu)
    {
		AlignMenuListener listener = new AlignMenuListener(this);
		
    	// load menu items
    	String[] items = new String[] 
    	  {
            Messages.getString("Item_Top"),
            Messages.getString("Item_Middle"),
            Messages.getString("Item_Bottom"),
            Messages.getString("Item_Left"),
            Messages.getString("Item_Center"),
            Messages.getString("Item_Right"),
            Messages.getString("Item_CenterV"),
            Messages.getString("Item_CenterH")
   		  };
    	
		JMenuItem m;

		// Add each of the align choices to the menu
		for (int i = 0; i < items.length; ++i)
		{
			// Separators split the list into three groups: indices 0-2, 3-5 and 6-7.
			if (i == 3 || i == 6) menu.add(new JSeparator());
			m = menu.add(items[i]);
			m.setActionCommand(items[i]);
			m.addActionListener(listener);
		}
		
		// setItemsEnabled picks items by index, so it relies on the order of the array above.
		setItemsEnabled(menu.getSubElements());
		
		// use a heavyweight popup
		menu.setLightWeightPopupEnabled(false);    	
	}

    /**
     * Set the enable state of menu items
     */
	public static void setItemsEnabled(MenuElement[] items)
	{
		ProjectWindow wnd = AppContext.window;
		// With no window, every item keeps its default enabled state.
		if (wnd != null)
		{
			// Number of selected objects
			int cnt = wnd.getCanvas().countSelected();
			boolean dual = cnt > 1;
			boolean single = cnt >= 1;
			for (int i = 0; i < items.length; ++i)
			{
				// JSeparator is not a MenuElement, so the indices here count only the eight menu
				// items.
				JMenuItem item = (JMenuItem)items[i];
				// Items 0-5 need at least two selected objects. Items 6-7 need at least one.
				if (i <= 5)
					item.setEnabled(dual);
				else
					item.setEnabled(single);
			}
		}
	}
}
