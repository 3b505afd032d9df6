package com.gallarel.actions;

import com.gallarel.dialogs.CategoryPropsDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.Messages;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Action for adding a new Category page to the project tree.
 * 
 */

public class AddSectionAction extends BaseAction
{
	@InjectedResource(key = "TB_addSection")
	private ImageIcon toolbarIcon;
	
	@InjectedResource(key = "MB_addSection")
	private ImageIcon menuIcon;
        
	
	public AddSectionAction()
        {
		super(Messages.translate("Item_NewSection"));
		
                ResourceInjector resources = ResourceInjector.get("images");
                resources.inject(this);
		
		// Masks are separate bits, so the sum is menu shortcut plus Shift; fired on key release of
		// the equals key.
		putValue(ACCELERATOR_KEY,
			KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()+
			ActionEvent.SHIFT_MASK, true));
		putValue(SHORT_DESCRIPTION, Messages.translate("TT_newSection"));
		putValue(Action.LARGE_ICON_KEY,toolbarIcon);
		putValue(Action.SMALL_ICON, menuIcon);
        }
	
	public final int perform()
        {
		//obtain handle to main UI
		ProjectWindow main = AppContext.window;
		//obtain the project state
		ProjectController project_state = main.getProjectState();
		//obtain handle to current node in the navigator
		ProjNodeTransferable selected_node = main.getNavigator().getSelectedNode();
		//get the underlying page model for this node
		Page page = selected_node == null ? null : selected_node.getNode();
		//if the object is not a section, get it's parent section to add this page under
		if(page instanceof Page2)
			page = page.getSection();
		
		//show the section properties dialog
		CategoryPropsDialog dialog = new CategoryPropsDialog(main.getMainFrame());
		dialog.setLocationRelativeTo(main.getMainFrame());
		dialog.setVisible(true);
		
		//continue if dialog was accepted
		if(dialog.accepted)
                {
			//raise dirty flag
			project_state.dirty = true;
			//instantiate a new Category model
			Category section = new Category(dialog.getEnteredName());
			//establish the first instance as the parent
			section.setParent(page);
			//use props from dialog to apply properties to Category
			dialog.applyTo(section);
			//ensure that the section is active and expanded
			section.setExpanded(true);
			section.setEnabled(true);
			//add the node to the tree
			DefaultMutableTreeNode added_node = 
                                main.getNavigator().addNode(new ProjNodeTransferable(section), true);
			//get the page of the new node's parent
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode)added_node.getParent();
			// The navigator decides where the node lands, so the model parent is taken from the
			// tree.
			page = ((ProjNodeTransferable)parent.getUserObject()).getNode();
			//add the Category page
			page.insertItem(section, parent.getIndex(added_node));
			//ensure parent is applied to Category
			section.setParent(page);
			//navigate to the Category page
			main.getCanvas().setPage(section);
			// the new section is the selected one, which Delete Section and the page strip act on
			main.getNavigator().getTree().setSelectionPath(new TreePath(added_node.getPath()));
                }
		// Disposed whether the dialog was accepted or not.
		dialog.dispose();
		
		return 0;
	}
}
