/*
 * Creates a text object on the page selected in the navigator. When the EditTextOnCanvas feature
 * flag is set, the object is added at once and put into editing mode on the canvas. Otherwise a
 * text dialog runs first, and the chosen file name and the stored leading preference are applied.
 * Both paths use the same 200 by 200 box and post the addition as an undoable edit.
 */
package com.gallarel.actions;

import com.gallarel.c.undo.AddEdit;
import com.gallarel.dialogs.BaseDialog;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.TextObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class AddTextAction extends BaseAction {
	@InjectedResource(key="TB_addText")
	private ImageIcon largeIcon;
	@InjectedResource(key="MB_addText")
	private ImageIcon smallIcon;
	
	public AddTextAction() {
		super(Messages.get("Item_AddText"));
		ResourceInjector.get("images").inject(this);

		putValue(Action.SHORT_DESCRIPTION, Messages.get("TT_newText"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(Action.SMALL_ICON, smallIcon);
	}

	public final int perform() {
		ProjectWindow app = AppContext.app;
		ProjectController state = app.getProjectState();
		int x;
		
		// The box is centred horizontally at a fixed y of 200. With scaledWidth 800, x = (800 -
		// 200) / 2 = 300.
		x = (PageLayout.scaledWidth - 200) / 2;
		if (FeatureFlags.getInstance().get("EditTextOnCanvas")) {
			addTextObject(new Rectangle(x, 200, 200, 200), null);
		} else {
			// The wait cursor covers only creation of the dialog and is reset before the dialog is
			// shown.
			app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			BaseDialog dialog = app.getExporter().createTextDialog(app.getMainFrame(), state.project);
			app.getMainFrame().setCursor(Cursor.getDefaultCursor());
			dialog.setLocationRelativeTo(app.getMainFrame());
			dialog.setVisible(true);

			// Both confirmation and valid input are needed to add anything, but the dialog is
			// disposed either way.
			if (dialog.confirmed == true) {
				boolean ok = dialog.isValidInput();
				if (ok == true) {
					addTextObject(new Rectangle(x, 200, 200, 200), dialog.getFileName());
				}
			}
			
			dialog.dispose();
		}
		
		return 0;
	}
	
	/**
	 * Adds a text object
	 */
	private static final void addTextObject(Rectangle r, String dialog) {
		ProjectWindow app = AppContext.app;
		ProjNodeTransferable navSel = app.getNavigator().getSelection();
		Page selectedPage = null;
		
		// With no navigator selection nothing is added.
		if (navSel == null)
			return;
		
		selectedPage = navSel.getNode();
		
		// handle instance of Category so we don't have to check the instance later
		if (selectedPage instanceof Category)
			selectedPage = PageCanvas.getSelectedSection((Category)selectedPage);
		
		// If no page results, either from the navigator node or from the section lookup for a
		// Category, nothing is added.
		if (selectedPage != null) {
			/* create the new text object */
			TextObject newTextObj = new TextObject(selectedPage);
			newTextObj.setBounds(r);
			
			/* set fileName */
			if (dialog != null) {
				String fileName = new File(dialog).getName();
				newTextObj.setAttribute("fileName", fileName);
			}
			
			/* set the initial leading from the preferences */
			if (!FeatureFlags.getInstance().get("EditTextOnCanvas")) {
				// The preference is parsed as a float and truncated, so "12.5" gives 12. A missing
				// value leaves the attribute unset, and a non-numeric one throws
				// NumberFormatException.
				String leadingProperty = Preferences2.getInstance().getString("leading");
				if (leadingProperty != null)
					newTextObj.setAttribute("leading", Float.valueOf(leadingProperty).intValue());
			}
			
			selectedPage.addItem(newTextObj);
			
			/* we need to initialize the text object */
			try {
				// A failure here is reported, but the object stays on the page and the remaining
				// steps still run.
				newTextObj.initialize(app.getCanvas());
			} catch (Throwable t) {
				ErrorReporter.report(t, "Error loading image to display in text object.");
			}
			
			app.getCanvas().selectOnly(newTextObj);
			
			AddEdit redo = new AddEdit(selectedPage, newTextObj);
			app.getEditSupport().postEdit(redo);
			AppContext.app.refreshLayout();
			selectedPage.modified = true;
			app.getCanvas().setPage(selectedPage);
			app.flush();
			
			// Editing mode starts only after the object is on the page, selected and the page is
			// shown.
			if (FeatureFlags.getInstance().get("EditTextOnCanvas"))
				newTextObj.setEditing(true);
		}
		
	}
}
