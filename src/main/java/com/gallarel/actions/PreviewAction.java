/*
 * Opens a preview dialog for the project, starting from the page on the canvas. With unsaved
 * changes the user is asked first: Yes saves and then previews, No previews without saving, and
 * Cancel or closing the prompt does neither. Before the dialog, the selection is cleared, the
 * selected thumbnail is saved, undo history is discarded and the layout is refreshed.
 */
package com.gallarel.actions;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.FrameworkCleanup;
import com.gallarel.preview.PreviewDialog;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.util.AppUtil;
import com.gallarel.util.Messages;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class PreviewAction extends BaseAction {
	@InjectedResource(key="TB_preview")
	private ImageIcon largeIcon;
	
	@InjectedResource(key="MB_preview")
	private ImageIcon smallIcon;
	
	public PreviewAction() {
		this(Messages.get("Item_Preview"));
	}
	
	private PreviewAction(String name) {
		super(name);
		ResourceInjector.get("images").inject(this);
		
		putValue(Action.SHORT_DESCRIPTION, Messages.get("TT_preview"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(Action.SMALL_ICON, smallIcon);
	}


	public final int perform() {
		ProjectWindow owner = AppContext.app;
		ProjectController state = owner.getProjectState();
		// Starting at NO_OPTION lets a clean project preview without any prompt.
		int o = JOptionPane.NO_OPTION;
		
		if (state.dirty) {
			// The prompt is titled with the project file's name.
			o = JOptionPane.showConfirmDialog(owner.getMainFrame(), Messages.get("SaveBeforePreview"), state.projectFile.getName(), JOptionPane.YES_NO_CANCEL_OPTION);
		}
		
		if (o == JOptionPane.YES_OPTION) {
			BaseAction save = ActionFactory.getAction(SaveAction.class);
			save.perform();
		}
		
		// A closed prompt counts as Cancel.
		if (o != JOptionPane.CANCEL_OPTION && o != JOptionPane.CLOSED_OPTION) {
			owner.getCanvas().selectOnly((Item) null);
			owner.getPalette().saveSelectedThumbnail();
			owner.getUndoManager().discardAllEdits();
			owner.relayout();
			
			String fromId = null;
			Page currentPage = owner.getCanvas().getCurrentPage();
			if (currentPage != null)
				fromId = currentPage.getProperty("id");
			// fromId stays null when the canvas shows no page.
			PreviewDialog dialog = new PreviewDialog(owner.getMainFrame(), state.project, fromId);
			
			/* on Mac with Java 1.4.1 the preview dialog is disposed explicitly */
			if (AppUtil.isMac() && (System.getProperty("java.version").startsWith("1.4.1")))
				dialog.dispose();
			
			// The canvas is rendered again and framework cleanup runs once the dialog has been
			// created.
			owner.getCanvas().render();
			FrameworkCleanup.cleanup();
		}
		
		return 0;
	}
}
