/*
 * Supplies the file chooser's icons: a file for which ProjectFiles.containsProjectFile returns
 * true gets the newproject.png image loaded once in the constructor, and every other file gets the
 * default FileView icon.
 */
package com.gallarel.dialogs;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import com.gallarel.model.ProjectFiles;

/** Custom fileview for project files.
  * This changes the icon for project dir icons.
  */
final class ProjectFileView extends FileView {

    private ImageIcon newProjectIcon;

    ProjectFileView(FileChooserDialog dialog) {
        newProjectIcon =
            new ImageIcon(getClass().getResource("/images/dlg/newproject.png"));
     }

    @Override
    public final Icon getIcon(File f) {
        if (ProjectFiles.containsProjectFile(f)) {
            return (newProjectIcon);
        }

        return super.getIcon(f);
    }
}
