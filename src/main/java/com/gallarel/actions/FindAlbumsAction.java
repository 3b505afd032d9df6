/*
 * Asks the user for a folder and searches under it for album folders. perform shows a directory
 * chooser, sets up the progress overlay, resets the directory count and starts a
 * ProjectSearchTask, handing it this action and the chosen folder. searchDirectory walks
 * subfolders depth first, counting each one and recording the folder whose child holds a project
 * file.
 */
package com.gallarel.actions;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.LoadingGlassPane;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.Messages;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

public class FindAlbumsAction extends BaseAction {
    /**
     * Holds parent folders of project folders, with no duplicates; perform resets albumCount but
     * not this list.
     */
    ArrayList foundAlbums = new ArrayList();
    /**
     * Counts every subfolder visited, not only albums, and is shown in the progress message.
     */
    long albumCount = 0;
    LoadingGlassPane progressDialog;

    public FindAlbumsAction() {
        this(Messages.get("Item_FindAlbums"));
    }

    private FindAlbumsAction(String name) {
        super(name);
    }

    @Override
    public final int perform() {
        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(false);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("Choose location to begin search...");
        fc.setFileHidingEnabled(true);
        fc.setApproveButtonText(Messages.get("SelectFolder"));

        int returnVal = fc.showOpenDialog(AppContext.window.getMainFrame());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File dir = fc.getSelectedFile();

            BackgroundTask task = new ProjectSearchTask(this, AppContext.window.getMainFrame(), dir);
            ProjectWindow window = AppContext.window;

            Point origin = window.getContentPanel().getLocation();
            progressDialog = window.getDefaultView();
            progressDialog.setLocation(origin.x, origin.y + window.getZoom());
            progressDialog.setSize(window.getCanvas().getParent().getSize());
            progressDialog.setMessage("Searching for albums, please wait.");
            progressDialog.setThread(task.getThread());
            progressDialog.showProgress();
            albumCount = 0;
            task.start();
        }
        return 0;
    }

    final void searchDirectory(File dir) {
        progressDialog.setMessage("Searching for albums, please wait." + " (" + albumCount + ")");
        // listFiles returns null for an unreadable folder, which is then skipped.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files)
                if (child.isDirectory() && child.exists()) {
                    albumCount++;
                    // A folder holding a project file is not descended into, so projects nested
                    // inside it are not found.
                    if (ProjectFiles.containsProjectFile(child)) {
                        // Records the parent dir once, not the child holding the project file,
                        // and moves on to its siblings.
                        if (!foundAlbums.contains(dir))
                            foundAlbums.add(dir);
                        continue;
                    }
                    searchDirectory(child);
                }
        }
    }
}
