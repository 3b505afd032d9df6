/*
 * Renders table cells holding image entries as a centered icon captioned by the entry's display
 * name, with a selection-colored border when the entry is selected. Any other value renders as an
 * empty cell.
 */
package com.gallarel.dialogs;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for images name.
 */
public final class ImageCellRenderer2 extends DefaultTableCellRenderer
{
	private ImageIcon placeholderIcon;
	private FileChooserBaseDialog dialog;

	/** Creates a new instance of ImageCellRenderer2 */
	public ImageCellRenderer2(FileChooserBaseDialog dialog)
	{
		super();
		this.dialog = dialog;
		// Text sits below the icon and centered, so the name reads as a caption.
		setVerticalTextPosition(JLabel.BOTTOM);
		setHorizontalTextPosition(JLabel.CENTER);
		placeholderIcon = new ImageIcon(FileChooserBaseDialog.class
				.getResource("/images/dlg/images2.png"));
	}

	/** Handle image entry value within table cell. */
	public final void setValue(Object aValue)
	{
		if ((aValue != null) && (aValue instanceof com.gallarel.util.ImageEntry))
		{
			// convert to correct type
			com.gallarel.util.ImageEntry entry = (com.gallarel.util.ImageEntry) aValue;

			// configure renderer
			setText(com.gallarel.util.FileUtils.toDisplayText(entry.getPath()));
			setToolTipText(entry.getPath());
			setHorizontalAlignment(JLabel.CENTER);

			// add border if selected
			if (entry.isSelected() == true)
			{
				setBorder(BorderFactory.createLineBorder(UIManager
						.getColor("Table.selectionBackground"), 2));
			}
			else
			{
				setBorder(BorderFactory.createEmptyBorder());
			}

			// set the icon
			if (entry.isPlaceholder() == true)
			{
				setIcon(placeholderIcon);
			}
			else if (entry.getIcon() == null)
			{
				// Placeholder entries are checked first and always show the bundled image; an
				// entry without its own icon borrows the dialog's icon field, read at render time.
				setIcon(dialog.icon);
			}
			else
			{
				setIcon(entry.getIcon());
			}
		}
		else
		{
			// Non-entry values, null included, clear icon, text and border so a reused renderer
			// shows nothing stale.
			setIcon(null);
			setText(null);
			setBorder(BorderFactory.createEmptyBorder());
		}
	}
}
