/*
 * Renames the open album after confirmation. It prompts in a loop until the name is new and short
 * enough, renames the project file inside its folder, and then renames the folder itself. The
 * controller, project path, preferences, first Recent menu entry and window title are then pointed
 * at the new location. The name field lives inside a Swing option pane, so findTextField locates
 * it to attach a filename character filter before the dialog is shown.
 */
package com.gallarel.actions;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.util.FileUtils;
import com.gallarel.util.FilenameCharFilter;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class RenameAlbumAction extends BaseAction {
	/**
	 * Input field of the prompt, set by findTextField; whenever a field is found, this holds the
	 * most recent one.
	 */
	private JTextField name;
	private ProjectWindow app;

	public RenameAlbumAction() {
		this(Messages.getString("Item_RenameAlbum"));
	}

	private RenameAlbumAction(String name) {
		super(name);
	}

	private static void showRenameError(Frame frame, String oldName, String newName) {
		String msg = MessageFormat.format(
				"<html>Unable to rename the \"{0}\" album to \"{1}\".<br>Please try to rename your album again.<br><br>If this problem persists, {2}</html>",
				oldName, newName, Messages.getString("ContactTechSupport"));
		JOptionPane.showMessageDialog(frame, msg, "Unable to Rename Album", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Depth-first search that stores the first JTextField at each level. The return only leaves
	 * the current level, so outer loops keep searching, and a later field in another branch would
	 * overwrite name.
	 */
	private void findTextField(Container container) {
		// Find the text field of the option pane without depending on name of
		// internal Swing component
		int count = container.getComponentCount();
		Component[] c = container.getComponents();
		for (int j = 0; j < count; j++) {
			log.debug("Next component: " + c[j]);
			if (c[j] instanceof JTextField) {
				log.debug("Found text field");
				name = (JTextField) c[j];
				return;
			} else if (c[j] instanceof Container) {
				findTextField((Container) c[j]);
			}
		}
	}

	@Override
	public final int perform() {
		app = AppContext.app;
		ProjectController pc = app.getProjectState();
		// Name without its extension, used in messages and to match the Recent menu entry.
		String oldName = FileUtils.stripExtension(pc.projectFile.getName());

		int answer = JOptionPane.showConfirmDialog(app.getMainFrame(),
				Messages.getString("MsgVerifyRename"), "Confirm Rename Request", JOptionPane.YES_NO_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			String newName = null;
			File oldProjectFolder = null;
			File oldProjectFile = null;
			File newProjectFolder = null;
			boolean done = false;

			while (done == false) {
				JOptionPane dialog = new JOptionPane(MessageFormat.format(
						"Enter the new name for the \"{0}\" album:", oldName),
						JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
				dialog.setWantsInput(true);

				findTextField(dialog);
				if (name != null) {
					name.addKeyListener(new FilenameCharFilter(name));
				}

				JDialog d = dialog.createDialog(app.getMainFrame(), "New Album Name");
				d.setVisible(true);
				Object rc = dialog.getValue();

				// A null value or any choice other than OK ends the rename without changes.
				if (rc == null || Integer.valueOf(rc.toString()).intValue() != JOptionPane.OK_OPTION) {
					return 0;
				}
				newName = (String) dialog.getInputValue();
				if (newName == null || newName.equals("")) {
					return 0;
				}
				oldProjectFile = pc.projectFile;
				oldProjectFolder = oldProjectFile.getParentFile();
				log.debug("Project folder: " + oldProjectFolder);

				// The new folder is a sibling of the current project folder.
				newProjectFolder = new File(oldProjectFolder.getParentFile(), newName);

				log.debug("Checking if new project folder exists: " + newProjectFolder);
				if (newProjectFolder.exists() == true) {
					String message = MessageFormat.format(
							"An album with the name \"{0}\" already exists. Please choose another name.",
							new String[] {newName});
					JOptionPane.showMessageDialog(app.getMainFrame(), message,
							"Album Name Already Exists", JOptionPane.WARNING_MESSAGE);
					continue;
				}

				// Example: a 27-character name passes and a 28-character one is rejected; both
				// kinds of rejection loop back to a fresh prompt.
				if (newName.length() >= 28) {
					String message = "The album name can be no more than 27 characters. Please choose another name.";
					JOptionPane.showMessageDialog(app.getMainFrame(), message,
							"Album Name Too long", JOptionPane.WARNING_MESSAGE);
					continue;
				}

				done = true;
			}

			String extension = Messages.getString("project_ext");
			// The file is first renamed within the old folder, so the folder rename that follows
			// carries it into newProjectFolder.
			File newProjectFile = new File(oldProjectFolder, newName + extension);

			log.debug("Renaming " + oldProjectFile + " to:\n" + newProjectFile);
			File originalFile = new File(oldProjectFile.getAbsolutePath()); // Remember original file
			if (oldProjectFile.renameTo(newProjectFile) == false) {
				showRenameError(app.getMainFrame(), oldName, newName);
				return 0;
			}

			log.debug("Renaming project folder to: " + newProjectFolder);
			// If the folder cannot be renamed, the file is renamed back so that the disk matches
			// the still-open project.
			if (oldProjectFolder.renameTo(newProjectFolder) == false) {
				log.debug("Renaming back to: " + originalFile);
				newProjectFile.renameTo(originalFile); // Rename back to original name
				showRenameError(app.getMainFrame(), oldName, newName);
				return 0;
			}

			// The final path combines the renamed folder and the new file name; the project is
			// saved there and its storage is set on the controller again.
			File projectFile = new File(newProjectFolder, newProjectFile.getName());
			pc.projectFile = projectFile;
			pc.project.setPath(projectFile.getAbsolutePath());
			pc.project.save();
			pc.setProjectStorage(pc.project.storage);

			// Save recent project
			Preferences2.getInstance().setValue("project", projectFile.getAbsolutePath());

			JMenu recentMenu = app.getRecentMenu();
			// Only the first Recent menu entry is checked, and it is updated only when its text
			// equals the old name.
			Component c = recentMenu.getMenuComponent(0);
			if (c instanceof JMenuItem) {
				JMenuItem mi = (JMenuItem) c;
				if (mi.getText().equals(oldName)) {
					mi.setText(newName);
					// The action command carries the path, so it must follow the renamed folder.
					mi.setActionCommand(projectFile.getAbsolutePath());
					Preferences2.getInstance().setValue("Recent", projectFile.getAbsolutePath());
				}
			}

			String title = MessageFormat.format(Messages.getString("MainWindowName"), Messages
					.getString("AppName"), Messages.getString("BuilderVersion"))
					+ " - " + newName;
			app.getMainFrame().setTitle(title);
			app.getStatusLabel().setText(newName);
		}
		return 0;
	}

}
