package com.gallarel.dialogs;

import com.gallarel.util.FileUtils;
import com.gallarel.util.ImageEntry;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Custom cell renderer for the table that displays a label, along with an
 * image
 */
final class ImageCellRenderer extends DefaultTableCellRenderer {
	private ImageChooserPanel owner;

	ImageCellRenderer(ImageChooserPanel holder) {
		owner = holder;
	}

	/**
	 * Set the value of the selected cell and display the image
	 */
	@Override
	public final void setValue(Object obj) {
		// Entries show their file name without folder or extension. An entry with no icon yet
		// falls back to the owner's default icon.
		if (obj != null && obj instanceof ImageEntry) {
			ImageEntry entry = (ImageEntry) obj;
			String fullPath = entry.getPath();
			String name = FileUtils.stripExtension(FileUtils.getFileName(fullPath));
			setHorizontalAlignment(SwingConstants.LEFT);
			setText(name);					
			if (entry.getIcon() == null) {
				setIcon(owner.getDefaultIcon());
			} else {
				setIcon(entry.getIcon());				
			}
		} else {
			// Any other value, null included, clears the icon and shows the value as plain text.
			setIcon(null);
			super.setValue(obj);
		}
	}
}
