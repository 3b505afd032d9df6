/*
 * Opens an album chosen in a chooser dialog, but only when no project is loaded. Before opening,
 * the close action from ActionFactory runs, and a result of 2 from it stops the open. The chosen
 * path is resolved to a project file, which must exist. Its parent directory is remembered as the
 * last directory, and the navigator's second row is selected.
 */
package com.gallarel.actions;

import com.gallarel.dialogs.ImageChooserDialog2;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class OpenAction extends BaseAction {
	@InjectedResource(key="TB_open")
	private ImageIcon largeIcon;
	
	@InjectedResource(key="MB_open")
	private ImageIcon smallIcon;
	
	public OpenAction() {
		this(Messages.get("Item_Open"));
	}
	
	private OpenAction(String name) {
		super(name);
		ResourceInjector.get("images").inject(this);
		
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
		putValue(Action.SHORT_DESCRIPTION, Messages.get("TT_openProject"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(Action.SMALL_ICON, smallIcon);
	}


	public final int perform() {
		if (AppContext.app != null) {
			ProjectWindow owner = AppContext.app;
			ProjectController state = AppContext.app.getProjectState();
			
			if (!owner.isLoaded()) {
				JFrame parent = owner.getMainFrame();
				ImageChooserDialog2 dialog;
				if (parent instanceof Frame)
					dialog = new ImageChooserDialog2((Frame)parent, "Open Album", Preferences2.getInstance().lastDirectory, Messages.get("proj_nodot_ext"));
				else if ((Object)parent instanceof Dialog)
					dialog = new ImageChooserDialog2((Dialog)(Object)parent, "Open Album", Preferences2.getInstance().lastDirectory, Messages.get("proj_nodot_ext"));
				else
					dialog = new ImageChooserDialog2(owner.getMainFrame(), "Open Album", Preferences2.getInstance().lastDirectory, Messages.get("proj_nodot_ext"));
				dialog.setVisible(true);
				
				if (dialog.isApproved()) {
					// ActionFactory returns the same cached CloseAction instance on every call
					// after the first.
					BaseAction close = ActionFactory.getAction(CloseAction.class);
					if (close.perform() != 2) {
						File file = new File(dialog.getPath());
						File projectFile = ProjectFiles.findProjectFile(file);
						// If no existing project file is found nothing opens, although the close
						// action has already run.
						if (projectFile != null && projectFile.exists()) {
							/* save the directory for the next time the dialog is opened */
							Preferences2.getInstance().lastDirectory = file.getParentFile().getPath();
							// The last directory is stored before openProject runs, so it stays
							// stored even if opening throws.
							state.openProject(projectFile);
							// Row index 1 is the second visible row of the navigator tree.
							owner.getNavigator().getTree().setSelectionRow(1);
						}
					}
				}
				
				// Reached on every path once the dialog has been shown, including cancel and a
				// refused close.
				dialog.dispose();
			}
		}
		
		return 0;
	}
}
