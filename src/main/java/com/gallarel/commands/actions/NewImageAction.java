package com.gallarel.commands.actions;

import com.gallarel.actions.BaseAction;
import com.gallarel.c.undo.AddEdit;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Category;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.Rectangle;

/**
 * Adds a photo to the selected page: places a new picture box in the middle of the page and asks
 * for the photo to put in it (the same chooser as filling an empty picture box).
 */
public class NewImageAction extends BaseAction {

	public NewImageAction() {
		super(Messages.get("Item_AddPhoto"));
	}

	@Override
	public final int perform() {
		ProjectWindow wnd = AppContext.window;
		ProjNodeTransferable t = wnd.getNavigator().getSelectedNode();
		// Nothing is added if no navigator node is selected, or if a category has no selected
		// section.
		if (t == null)
			return 0;
		Page p = t.getNode();
		if (p instanceof Category)
			p = PageCanvas.getSelectedSection((Category) p);
		if (p == null)
			return 0;

		// A 300x200 box centred on the page.
		ImageObject picture = new ImageObject(p);
		picture.setBounds(new Rectangle((PageLayout.scaledWidth - 300) / 2, 200, 300, 200));
		p.addItem(picture);
		try {
			picture.initialize(wnd.getCanvas());
		} catch (Throwable ex) {
			ErrorReporter.report(ex, "Error initializing picture box.");
		}
		wnd.getCanvas().selectOnly(picture);
		wnd.getEditSupport().postEdit(new AddEdit(p, picture));
		p.modified = true;
		wnd.refreshLayout();
		wnd.getCanvas().setPage(p);

		// choose the photo for the new box
		wnd.getProjectState().editImageObject(picture);
		return 0;
	}
}
