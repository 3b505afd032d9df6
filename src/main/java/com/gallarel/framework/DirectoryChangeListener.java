/*
 * Keeps a fixed file name in a JFileChooser. When the chooser's selection changes to a directory,
 * the selection becomes a file of that name inside the directory.
 */
package com.gallarel.framework;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

final class DirectoryChangeListener implements PropertyChangeListener
{
    private JFileChooser chooser;
    private String fileName;

    DirectoryChangeListener(ProjectController owner, JFileChooser diag, String s)
    {
        this.chooser = diag;
        this.fileName = s;
    }

    public final void propertyChange(PropertyChangeEvent evt)
    {
        // This name matches JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.
        if(evt.getPropertyName().equals("SelectedFileChangedProperty"))
        {
            File file;
            // A cleared selection or a plain file is left alone.
            if((file = ((File)evt.getNewValue())) != null && file.isDirectory())
                chooser.setSelectedFile(new File(file, fileName));
        }
    }
}
