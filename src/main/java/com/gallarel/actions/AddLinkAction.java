/*
 * Adds a link item to the page shown on the canvas once the user confirms a link dialog.
 * actionPerformed records the event before delegating to BaseAction, and perform reads the link
 * type back from that event's action command, so perform relies on actionPerformed having run
 * first. The new item is placed, selected and posted as an undoable edit, and the project and page
 * are marked modified.
 */
package com.gallarel.actions;

import com.gallarel.c.undo.AddEdit;
import com.gallarel.dialogs.LinkEditDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.model.Item;
import com.gallarel.model.LinkItem;
import com.gallarel.model.Page;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class AddLinkAction extends BaseAction {
	@InjectedResource(key="TB_addLink")
	private ImageIcon largeIcon;
	@InjectedResource(key="MB_addLink")
	private ImageIcon smallIcon;

	private ActionEvent lastEvent;
	
	public AddLinkAction() {
		super(Messages.get("Item_AddLink"));
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.get("TT_newLink"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(Action.SMALL_ICON, smallIcon);
		// Swing buttons and menu items built from this action report this value as their action
		// command, which perform parses into link type 2.
		putValue(Action.ACTION_COMMAND_KEY, String.valueOf(2));
	}

	public void actionPerformed(ActionEvent e) {
		lastEvent = e;
		super.actionPerformed(e);
	}
	
	public final int perform() {
		// lastEvent is null until actionPerformed has run, and a non-numeric command makes
		// parseInt throw NumberFormatException.
		addLink(Integer.parseInt(lastEvent.getActionCommand()));
		
		return 0;
	}
	
	/**
	 * Add a new link
	 * @param type type of link to add
	 */
	public final void addLink(int type) {
		ProjectWindow app = AppContext.app;
		ProjectController ps = app.getProjectState();
		Page page = app.getCanvas().getCurrentPage();
		
		// With no current page, no dialog is shown and nothing changes.
		if (page == null)
			return;
		
		LinkEditDialog dialog = app.getExporter().createLinkDialog(app.getMainFrame(), ps.project, type);
		dialog.setLocationRelativeTo(app.getMainFrame());
		dialog.setVisible(true);
		
		if (!dialog.confirmed)
			return;
		
		app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		try {
			/* create the new link object */
			LinkItem newPicture = new LinkItem(page);
			if (dialog.apply(newPicture) == true) {
				/* place the link horizontally centered on the page */
				int x = (PageLayout.scaledWidth - 100) / 2;
				// The box is 100 by 80 at a fixed y of 260. With scaledWidth 600, x = (600 - 100)
				// / 2 = 250.
				Rectangle bounds = new Rectangle(x, 260, 100, 80);
				if (newPicture != null) {
					newPicture.setBounds(bounds);
					Page parentPage = newPicture.getPage();
					parentPage.addItem(newPicture);
					newPicture.initialize(app.getCanvas());
					app.getCanvas().selectOnly((Item) newPicture);
					app.getSettings().setDocument(newPicture);
					// The edit records both the page and the item, so the addition can be undone
					// through the edit support.
					AddEdit edit = new AddEdit(parentPage, newPicture);
					app.getEditSupport().postEdit(edit);
					ps.dirty = true;
					parentPage.modified = true;
					app.getCanvas().setPage(parentPage);
					app.getMainFrame().setCursor(Cursor.getDefaultCursor());
				}
			}
		} catch (Exception ex) {
			ErrorReporter.report(ex, app.getMainFrame());
		} finally {
			// The default cursor comes back even when apply returns false or when apply or
			// initialization throws.
			app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		}
		
		app.refresh();
	}
	
}
