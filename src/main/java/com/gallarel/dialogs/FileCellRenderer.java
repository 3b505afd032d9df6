/*
 * Table cell renderer that shows an ImageEntry as its bare file name, with no path or extension,
 * left aligned, next to the entry's thumbnail icon, or the owner's shared loading icon while no
 * thumbnail exists yet.
 */
package com.gallarel.dialogs;

import com.gallarel.util.FileUtils;
import com.gallarel.util.ImageEntry;

import javax.swing.table.DefaultTableCellRenderer;

final class FileCellRenderer extends DefaultTableCellRenderer {
    
    private ListModelSource owner;
    
    FileCellRenderer(ListModelSource owner) {
        super();
        this.owner = owner;
    }

    public final void setValue(Object value) {
        if(value != null && (value instanceof ImageEntry)) {
            ImageEntry entry = (ImageEntry) value;
            
            String fileName = FileUtils.getFileName(entry.getPath());
            fileName = FileUtils.stripExtension(fileName);
            
            setHorizontalAlignment(LEFT);
            setText(fileName);

            if(entry.getIcon() == null) {
                setIcon(owner.loadingIcon);
            }
            else {
                setIcon(entry.getIcon());
            }            
        }
        else {
            // Any other value, null included, only clears the icon; the text is not changed here.
            setIcon(null);
        }
    }
}
