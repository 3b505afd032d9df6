/*
 * Shows a popup of shape choices just below the toolbar button that fired the action, and creates
 * the chosen shape on the current page. The menu lists the built-in names from the ShapeTypes
 * message, then any .shp files found in the shapes template directory. Every entry's action
 * command is its label, and all entries share one CommandDispatcher. addShape turns such a label
 * into a LineObject or a ShapeObject with default properties, adds it to the page selected in the
 * navigator, selects it and posts an AddEdit for undo.
 */
package com.gallarel.actions;

import com.gallarel.c.undo.AddEdit;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Category;
import com.gallarel.model.Item;
import com.gallarel.model.LineObject;
import com.gallarel.model.Page;
import com.gallarel.model.ShapeObject;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Add shape popup menu action
 */
public class AddShapeMenuAction extends BaseAction 
{
	@InjectedResource(key="TB_addShape")
	private ImageIcon toolbarIcon;
	@InjectedResource(key="MB_addShape")
	private ImageIcon menuIcon;
	/**
	 * Set by actionPerformed before it delegates, so that perform can find the button that fired
	 * the event; perform needs this to be set first.
	 */
	private ActionEvent currentEvent;

    public AddShapeMenuAction() 
    {
        super(Messages.getString("Item_AddShape"));
        ResourceInjector.get("images").inject(this);
        putValue(SHORT_DESCRIPTION, Messages.getString("TT_newShape"));       
        putValue(Action.LARGE_ICON_KEY, toolbarIcon);
        putValue(Action.SMALL_ICON, menuIcon);
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
    	currentEvent = e;
    	super.actionPerformed(e);
    }
    
    @Override
    public final int perform() 
    {
		// Create a popup menu
		JComponent c = (JComponent)currentEvent.getSource();
		JPopupMenu popup = new JPopupMenu();

		// Fill the menu with the shape choices
		populateMenu(popup);
		
		// Determine where to display the popup
		Rectangle r = c.getBounds();

		// Show the popup just below the button
		popup.show(c.getParent(), r.x, r.y + r.height - 1);
        return 0;
    }

    /**
     * Populate the popup menu with the shape choices
     * @param menu the pop menu
     */
    public final void populateMenu(JPopupMenu menu)
    {
		CommandDispatcher listener = new CommandDispatcher(this);
	
    	// ShapeTypes holds the built-in names as one list string. Each name is also its action
    	// command, so addShape later receives the displayed label.
    	String[] defaultItems = AppUtil.splitList(Messages.getString("ShapeTypes"));
		JMenuItem m;

		// Add each of the default shapes to the menu
		for (int i = 0; i < defaultItems.length; ++i) 
		{
			m = menu.add(defaultItems[i]);
			m.setActionCommand(defaultItems[i]);
			m.addActionListener(listener);
		}

		// load custom shapes as well
		Vector list = new Vector();
        // The path is built from message strings and ends with a separator. If the directory is
        // missing, the menu simply gets no custom entries.
        String dirName = Messages.getString("ComponentsDir") + File.separator + Messages.getString("TemplateDir") + File.separator + Messages.getString("ShapesDir") + File.separator;
        File dir = new File(dirName);
        if (dir.exists()) {
            File[] files = dir.listFiles();
    		for (int i = 0; i < files.length; ++i) 
    		{
    			File f = files[i];
    			// The extension check ignores case, so Heart.SHP is listed as Heart; the label and
    			// the command are the file name without its extension.
    			if (f.getName().toLowerCase().endsWith(".shp"))
    				list.add(FileUtils.removeExtension(f.getName()));
    		}
        }
		Object[] shapes = list.toArray();
		// The separator is added only when at least one custom shape was found.
		if (shapes.length > 0)
		{
			menu.addSeparator();
			for (int i = 0; i < shapes.length; ++i) 
			{
				m = menu.add((String)shapes[i]);
				m.setActionCommand((String)shapes[i]);
				m.addActionListener(listener);
			}
		}
		
		// use a heavyweight popup
		menu.setLightWeightPopupEnabled(false);    	
	}

	/**
	 * Builds a 200 by 200 item. When loc is given, the item is centred on it: loc 300,300 gives x
	 * 200, y 200. Otherwise it is centred horizontally at y 200: scaledWidth 800 gives x 300.
	 * Nothing happens when no navigator node is selected, or when a selected category yields no
	 * section.
	 */
	public final void addShape(String shapeType, Point loc) 
	{
		Rectangle bounds = new Rectangle((PageLayout.scaledWidth - 200)/2, 200, 200, 200);
		if (loc != null) {
			bounds = new Rectangle(loc.x - 100, loc.y - 100, 200, 200);
		}
		
		// create the new line object
		String type = shapeType;			
		// r is the same Rectangle object as bounds, so the line branch's height change reaches the
		// bounds set on the item.
		Rectangle r = bounds;
  		ProjectWindow wnd = AppContext.window;
		ProjNodeTransferable t = wnd.getNavigator().getSelectedNode();
		if (t != null) 
		{
			Page p = t.getNode();
			if (p instanceof Category)
				p = PageCanvas.getSelectedSection((Category)p);
			if (p == null)
				return;
			
	 		Item item;
	 		if (type.equals("Line")) 
	 		{
	 			item = new LineObject(p);
	 			item.setProperty("fillColor", -16777216);
	 			item.setProperty("outlineThickness", 2);		
	 			
	 			// default to vertical 
	 			item.setProperty("rotation", 90);
	 			// Shrinks the box to 200 wide and one pixel high; combined with the rotation of 90
	 			// above, this gives the vertical default.
	 			r.height = 1;
	 		}
	 		else
	 		{
	 			item = new ShapeObject(p);
	 			ShapeObject shape = (ShapeObject)item;
	 			
	 			// set defaults
	 			shape.setProperty("sides", 5);
	 			shape.setProperty("rotation", 0);			
	 			shape.setProperty("fillColor", -1973792);
	 			shape.setProperty("outlineColor", -16777216);
	 			shape.setProperty("outlineThickness", 0);			
	 			
	 			// set type specific stuff (numeric shape type codes)
	 			if (type == null || type.equals("Square/Rectangle")) {
	 				shape.setProperty("type", 4);
	 			}
		 		else if (type.equals("Circle/Oval")) {
					shape.setProperty("type", 0);				
				}
		 		else if (type.equals("Circle")) {
					shape.setProperty("type", 13);				
				}
		 		else if (type.equals("Triangle") || type.equals("Triangle 1")) {
					shape.setProperty("type", 3);
				}
		 		else if (type.equals("Right Triangle") || type.equals("Triangle 2")) {
		 			shape.setProperty("type", 8);
				}
		 		else if (type.equals("Diamond")) {
		 			shape.setProperty("type", 6);
				}
		 		else if (type.equals("Polygon")) {
		 			shape.setProperty("type", 5);
		 			shape.setProperty("sides", 5);
				}
		 		else if (type.equals("Rounded Corners")) {
		 			shape.setProperty("type", 7);
				}
		 		else if (type.equals("Star")) {
		 			shape.setProperty("type", 2);
		 			shape.setProperty("sides", 5);
				}
		 		else if (type.equals("Heart")) {
		 			shape.setProperty("type", 1);
				}
		 		else if (type.equals("Picture Frame")) {
		 			shape.setProperty("type", 12);
				}
		 		else if (type.equals("Talk Bubble")) {
		 			shape.setProperty("type", 9);
				}
		 		else if (type.equals("Think Bubble")) {
		 			shape.setProperty("type", 10);
				}
		 		else {
		 			// Any label not matched above becomes type 20 and is loaded by name, including
		 			// every custom .shp name from populateMenu. A custom file named like a
		 			// built-in shape gets the built-in shape instead.
		 			shape.setProperty("type", 20);
		 			shape.loadCustomShape(type);
		 		}
	 		}

	 		// The bounds are set before the item joins the page and before initialize receives the
	 		// canvas.
	 		item.setBounds(r);
			p.addItem(item);
			
			try {
				// initialize the item for 2D editing			
				item.initialize(wnd.getCanvas());
			}
			catch (Throwable ex) {
				// A failure here is only reported; the item stays on the page and the selection,
				// undo and refresh steps below still run.
				ErrorReporter.report(ex, "Error initializing shape object.");
			}
			wnd.getCanvas().selectOnly(item);		
			wnd.getSettings().setDocument(item);
			
			// add the edit for undo/redo		
			AddEdit edit = new AddEdit(p, item);
			wnd.getEditSupport().postEdit(edit);
			p.modified = true;
			wnd.refreshLayout();
			wnd.getCanvas().setPage(p);
		}
	}
}
