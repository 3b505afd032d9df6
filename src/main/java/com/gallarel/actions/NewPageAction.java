/*
 * Adds a page, chosen from a template dialog, under the node selected in the navigator. addPage
 * copies the project background onto the new page, assigns the project's next id and adds the page
 * to the palette. It then selects the palette's last entry and clears the undo history. It returns
 * 0 on success, and -1 when nothing is selected or the dialog is cancelled.
 */
package com.gallarel.actions;

import com.gallarel.dialogs.PageTemplateDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.Messages;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class NewPageAction extends BaseAction {
	@InjectedResource(key="TB_addPage")
	private ImageIcon largeIcon;
	@InjectedResource(key="MB_addPage")
	private ImageIcon smallIcon;
	
	public NewPageAction() {
		super(Messages.get("Item_NewPage"));
		ResourceInjector.get("images").inject(this);

		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
		putValue(Action.SHORT_DESCRIPTION, Messages.get("TT_newPage"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(Action.SMALL_ICON, smallIcon);
	}

	public final int perform() {
		return addPage(false);
	}
	
	public static int addPage(boolean useTransitions) {
		ProjectWindow app = AppContext.app;
		ProjectController ps = app.getProjectState();
		int resultCode = 0;
		ProjNodeTransferable navSel = app.getNavigator().getSelection();
		app.getPalette().getSection();

		if (navSel == null)
			return -1;
		
		if (navSel != null) {
			Page selectedPage = navSel.getNode();
			Page2 pageObject = null;

			boolean multiPage = ps.project.hasFlag(2);
			PageTemplateDialog dialog = new PageTemplateDialog(app.getMainFrame(), Messages.get("PageTemplateDir"), !multiPage);
			
			// The label is prefilled with the name that follows the selected node. Whatever text
			// it holds on confirmation becomes the page name.
			dialog.pageNumberLabel.setText(ProjectController.nextPageName(selectedPage));
			dialog.setLocationRelativeTo(app.getMainFrame());
			dialog.setVisible(true);
			if (dialog.confirmed) {
				pageObject = dialog.getSelectedTemplate();
				pageObject.setName(dialog.pageNumberLabel.getText());
				
				/* Get the background object from the page model and add
				 * it to the page */
				BackgroundObject background = ps.project.getBackground();
				if (background != null) {
					// Each new page gets its own BackgroundObject attached to the project
					// background instead of sharing that object.
					BackgroundObject newBackground = new BackgroundObject(pageObject);
					background.attach(newBackground);
					pageObject.setBackground(newBackground);
				}
				
				resultCode = 1;
			}
			
			dialog.dispose();
			
			// resultCode is nonzero only after confirmation, so pageObject has been set here.
			if (resultCode != 0) {
				ps.dirty = true;
				pageObject.setVisible(true);
				pageObject.modified = true;
				selectedPage.addItem(pageObject);
				pageObject.setParent(selectedPage);
				
				/* save the newly generated id of the added page as last id
				 * that was used in this project. */
				String id = ps.project.nextId();
				pageObject.setAttribute("id", id);
				ps.project.setLastId(id);
				
				app.getPalette().addPage(pageObject);
				// restored canvas: the page opens in its own frame, whose canvas becomes the current one
				if (!app.isCanvasMaximized()) {
					app.openPageFrame(pageObject);
				}

				JList palette = app.getPalette().getList();
				
				// The new page is taken to be the palette's last entry. An empty list gives index
				// -1, and then nothing is selected.
				int index = palette.getModel().getSize() - 1;
				if (index >= 0) {
					palette.setSelectedIndex(index);
					palette.scrollRectToVisible(palette.getCellBounds(index, index));
				}
				
				// Earlier edits can no longer be undone once a page has been added.
				app.getUndoManager().discardAllEdits();
				
				app.relayout();
			}
		}
		
		// Success code 1 maps to 0, while a cancelled dialog or a missing selection gives -1.
		if (resultCode == 1)
			return 0;
		return -1;
	}
}
