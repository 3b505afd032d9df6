/*
 * Supplies file-chooser icons: any entry that ProjectFiles.containsProjectFile accepts shows the
 * album image loaded with the view, and every other entry gets FileView's default icon.
 */
package com.gallarel.dialogs;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import com.gallarel.model.ProjectFiles;

final class AlbumFileView extends FileView {
    private ImageIcon albumIcon = new ImageIcon(getClass().getResource(
    "/images/dlg/newproject.png"));

    AlbumFileView(ImageChooserDialog2 dialog) {
    }
    
    public final Icon getIcon(File f) {
        if (ProjectFiles.containsProjectFile(f)) {
        	return albumIcon;
        }
        return super.getIcon(f);
    }
}
