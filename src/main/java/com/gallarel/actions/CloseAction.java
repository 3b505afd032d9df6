/*
 * Closes the open album, unless the window reports it is still loaded. When the album has a
 * project file and unsaved changes, it first offers to save through the shared SaveAction. Unless
 * the user cancels, it clears the undo history, canvas, navigator, slide list and window title,
 * closes the album storage, and clears the controller's project, file and dirty flag. perform
 * returns the answer from the dialog, so callers can tell a cancel (CANCEL_OPTION) from a
 * completed close. With no open project it only refreshes and returns 0.
 */
package com.gallarel.actions;

import com.gallarel.events.EventType;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.MainWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.FrameworkCleanup;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.Messages;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class CloseAction extends BaseAction {
	public CloseAction() {
		this(Messages.getString("Item_Close"));
	}

	private CloseAction(String name) {
		super(name);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke('W',
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
	}

	@Override
	public final int perform() {
		ProjectWindow app = AppContext.app;
		ProjectController pc = app.getProjectState();

		int rc = 0;
		if (pc.project != null) {
			if (app.isLoaded()) {
				// A loaded window refuses to close, reports this as a cancel and skips the final
				// refresh.
				return JOptionPane.CANCEL_OPTION;
			}
			pc.project.setProperty("version", Messages.getString("BuilderVersion"));

			if (pc.projectFile != null && pc.dirty) {
				rc = JOptionPane.showConfirmDialog(app.getMainFrame(), Messages.getString("SaveString"),
						pc.projectFile.getName(), JOptionPane.YES_NO_CANCEL_OPTION);
				// Closing the confirm dialog counts as Cancel, so the album stays open.
				if (rc == JOptionPane.CLOSED_OPTION)
					rc = JOptionPane.CANCEL_OPTION;
				if (rc == JOptionPane.YES_OPTION) {
					SaveAction action = (SaveAction) ActionFactory.getAction(SaveAction.class);
					action.perform();
				}
			}
			// rc is still 0 (YES_OPTION) when no save prompt was shown, which happens when there
			// is no project file or nothing has changed, so the album then closes without asking.
			if (rc != JOptionPane.CANCEL_OPTION) {
				app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				app.getUndoManager().discardAllEdits();

				app.relayout();
				app.getLayoutState().reset();
				if (app.isCanvasMaximized() == false) {
					app.getThumbnails().setVisible(true);
				}
				app.getCanvas().deselectAll();
				app.getCanvas().setLayoutPage(null);
				app.getSettings().setSectionView(null);
				app.getCanvas().setCurrentPage(null);

				app.getNavigator().setSelectedNode((DefaultMutableTreeNode) null);
				app.getNavigator().clear();

				pc.clearSlideList();
				pc.refreshView();

				app.getStatusLabel().setText("");
				app.getMainFrame().setTitle(
						MessageFormat.format(Messages.getString("MainWindowName"),
								Messages.getString("AppName"), Messages.getString("BuilderVersion")));

				// Storage is closed while pc.project is still set; a few steps later the project
				// is cleared, and pc.project is null after this block.
				pc.project.storage.close();
				app.getPageList().setMode(0);

				pc.project.detach(pc.project);
				app.getMainFrame().setCursor(Cursor.getDefaultCursor());

				// Reset project state and file
				pc.project = null;
				pc.projectFile = null;
				ProjectFiles.clearAliases();
				((AddEmbellishmentAction) ActionFactory.getAction(AddEmbellishmentAction.class))
						.closeDialog();
				pc.dirty = false;
				// the album menus and File items are off while no album is open
				app.validateState();

				((MainWindow) app).fireEvent(EventType.CLOSED);

				// Framework cleanup runs last, after listeners have received the CLOSED event.
				FrameworkCleanup.reset();
			}
		}
		app.refresh();
		return rc;
	}
}
