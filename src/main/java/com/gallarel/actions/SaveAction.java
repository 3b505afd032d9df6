/*
 * Saves the open project to its project file. perform first checks for free disk space and a
 * writable folder. It then clears the selection, flushes the window, stamps the version and
 * product type, and saves the selected page's pending changes and thumbnail. Next it backs up the
 * existing project file into a Restore folder, writes the project, clears the dirty flag, removes
 * unused object files, drops the undo history and prunes clipboard items whose files are gone,
 * then shows any size-limit warnings. Errors during saving are reported and the cursor reset; the
 * window is refreshed and rendered either way.
 */
package com.gallarel.actions;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.TextObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class SaveAction extends BaseAction {
    @InjectedResource(key = "TB_save")
    private ImageIcon largeIcon;
    @InjectedResource(key = "MB_save")
    private ImageIcon smallIcon;

    public SaveAction() {
        this(Messages.get("Item_Save"));
    }

    private SaveAction(String name) {
        super(name);
        ResourceInjector resInjector = ResourceInjector.get("images");
        resInjector.inject(this);
        this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
        this.putValue(SHORT_DESCRIPTION, Messages.get("TT_saveProject"));
        this.putValue(Action.LARGE_ICON_KEY, largeIcon);  //toolbar button
        this.putValue(SMALL_ICON, smallIcon); //menu item
    }

    @Override
    public final int perform() {
        ProjectWindow window = AppContext.window;
        ProjectController projectState = AppContext.window.getProjectState();
        // Returns without saving whenever isLoaded() is true.
        if (window.isLoaded()) {
            return 0;
        }

        int warningSize = 500;
        long freeSpace = 0;
        // For a project not yet saved, free space is measured on its parent folder.
        if (projectState.projectFile.exists()) {
            freeSpace = FileUtils.getFreeSpace(projectState.projectFile);
        } else {
            freeSpace = FileUtils.getFreeSpace(projectState.projectFile.getParentFile());
        }
        freeSpace = freeSpace / 1024;

        // The free-space value is divided by 1024 and compared to 500. For example, 400,000
        // becomes 390, which is below the limit, so a warning is shown and nothing is saved.
        if (freeSpace < warningSize) {
            JOptionPane.showMessageDialog(null, Messages.get("NoFreeSpaceWarning"));
            return 0;
        }
        // The check is on the folder, not on the project file itself.
        if (!projectState.projectFile.getParentFile().canWrite()) {
            JOptionPane.showMessageDialog(window.getMainFrame(), Messages.get("ProjFileLocked"), Messages.get("PBErrorTitle"), JOptionPane.ERROR_MESSAGE);
            return 0;
        }
        window.getCanvas().selectOnly((Item) null);
        window.flush();
        projectState.project.setProperty("version", Messages.get("BuilderVersion"));
        projectState.project.setProductType("MBLite");

        ProjNodeTransferable selection = window.getNavigator().getSelection();
        if (selection != null) {
            Page page = selection.getNode();
            // Only the page selected in the navigator has its changes saved here. Its flag is
            // cleared so it is not saved again.
            if (page.modified) {
                //first if this page is dirty, save it...
                page.saveChanges();
                page.modified = false;
            }
        }
        window.getPalette().saveSelectedThumbnail();

        try {
            window.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            //create a backup of the project
            if ((projectState.projectFile.exists())) {
                String backupDir = projectState.project.files.getBaseDir() + File.separator + "Restore";
                if (backupDir != null) {
                    FileUtils.copyToDirectory(projectState.projectFile, backupDir);
                }
            }
            ProjectFiles.saveProject(projectState.project, projectState.projectFile, false);
            // dirty is cleared only when saveProject returns without throwing.
            projectState.dirty = false;

            // After a save the undo history is discarded, so edits made before saving can no
            // longer be undone.
            projectState.project.files.removeUnusedObjects(projectState.clipboardObjects);
            window.getUndoManager().discardAllEdits();

            window.relayout();
            window.getPageList().add(projectState.project);
            window.getMainFrame().setCursor(Cursor.getDefaultCursor());
            window.clearSelection();

            //remove items whose files no longer exist...
            if (!projectState.clipboardObjects.isEmpty()) {
                // Text objects marked as temp files are looked up in the temp folder, and all
                // others in the objects folder; items without a fileName are kept.
                for (int i = 0; i < projectState.clipboardObjects.size(); i++) {
                    Item item = (Item) projectState.clipboardObjects.get(i);
                    String fileName = item.getProperty("fileName");
                    if (fileName != null) {
                        File test;
                        if ((item instanceof TextObject) && item.isTempFile) {
                            test = new File(projectState.project.files.getTempDir(), fileName);
                        } else {
                            test = new File(projectState.project.files.getObjectsDir(), fileName);
                        }
                        if (!test.exists()) {
                            projectState.clipboardObjects.remove(i);
                            // Stepping i back after a removal makes the loop check the item that
                            // shifted into slot i. For example, removing index 2 of 5 moves the
                            // old index 3 to 2, which is examined next.
                            i--;
                        }
                    }
                }
            }
            int pageSize = window.getPageList().getSize();
            // The first warning needs pageSize to exceed the page count yet stay below the current
            // index. Otherwise, a pageSize above the current index gives the error-styled message.
            if ((pageSize > window.getPageList().getPageCount()) && (pageSize < window.getPageList().getCurrentIndex())) {
                JOptionPane.showMessageDialog(window.getMainFrame(), "You have reached a critical size limit.", "Warning", JOptionPane.WARNING_MESSAGE);
            } else if (pageSize > window.getPageList().getCurrentIndex()) {
                JOptionPane.showMessageDialog(window.getMainFrame(), "You have reached the maximum size limit.", "Warning", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception ex) {
            // The wait cursor set above is reset here on failure, as it is after a successful
            // save.
            window.getMainFrame().setCursor(Cursor.getDefaultCursor());
            ErrorReporter.report(ex, window.getMainFrame());
        }
        window.refresh();
        window.getCanvas().render();

        return 0;
    }

}
