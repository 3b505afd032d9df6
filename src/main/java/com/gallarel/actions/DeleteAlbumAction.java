/*
 * Deletes an album directory chosen in a file dialog and removes its entry from the recent-albums
 * menu. The album file is expected inside the chosen directory, named after the directory plus the
 * project extension. Deletion is refused while that album is the open project, and it needs the
 * file to exist and the user to confirm.
 */
package com.gallarel.actions;

import com.gallarel.dialogs.FileChooserDialog;
import com.gallarel.util.AppUtil;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.gallarel.framework.AppContext;

public class DeleteAlbumAction extends BaseAction {
	public DeleteAlbumAction() {
		this(Messages.get("Item_DeleteAlbum"));
	}

	private DeleteAlbumAction(String name) {
		super(name);
	}

	public final int perform() {
		JFrame mainFrame = AppContext.app.getMainFrame();
		JMenu recentMenu = AppContext.app.getRecentMenu();
		FileChooserDialog dialog = new FileChooserDialog(mainFrame, Messages.get("DeleteAlbum"), Preferences2.getInstance().lastDirectory);
		dialog.setVisible(true);
		
		/* a result of 1 means an album was chosen */
		if (dialog.result == 1) {
			int o;
			File projectFile;
			File projectDir = dialog.getSelectedFile();
			
			/* first check if the album that is to be deleted is
			 * currently open */
			projectFile = new File(projectDir, projectDir.getName() + Messages.get("project_ext"));
			if (projectFile.equals(AppContext.app.getProjectState().projectFile)) {
				JOptionPane.showMessageDialog(mainFrame, Messages.get("MsgDeleteWhileOpen"), "", JOptionPane.WARNING_MESSAGE);
				dialog.dispose();
				// The dialog is disposed here because this early return skips the dispose at the
				// end.
				return 0;
			}
			
			if (projectFile.exists() && projectFile.isFile()) {
				if ((o = JOptionPane.showConfirmDialog(mainFrame, AppUtil.fillPlaceholder(Messages.get("MsgVerifyDelete"), projectDir.getName()), "", JOptionPane.OK_CANCEL_OPTION)) == JOptionPane.OK_OPTION) {
					log.info("Delete Album: " + projectFile.getName());
					mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					
					// The contents are removed first, then the directory itself, and neither
					// result is checked.
					FileUtils.deleteRecursively(projectDir);
					projectDir.delete();

					/* remove the deleted album from the file menu */
					for (int i=recentMenu.getMenuComponentCount()-1; i>=0; i--) {
						Component component = recentMenu.getMenuComponent(i);
						if (component instanceof JMenuItem) {
							String menuItemText = ((JMenuItem)component).getText();
							if (menuItemText.equals(projectDir.getName())) {
								log.debug("Removing \"" + projectDir.getName() + "\" from File menu.");
								recentMenu.remove(component);
								break;
							}
						}
					}
					
					mainFrame.setCursor(Cursor.getDefaultCursor());
				}
			}
		}
		
		dialog.dispose();
		
		return 0;
	}
}
