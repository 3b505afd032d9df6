/*
 * Opens a file chooser owned by the panel's dialog and, once the user accepts, turns each chosen
 * entry into a captioned thumbnail label on a four-column grid. It writes the owner's item list,
 * position counter and thumbnail size directly.
 */
package com.gallarel.mixer;

import com.gallarel.dialogs.FileChooserBaseDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.util.FileUtils;
import com.gallarel.util.ImageEntry;

import java.awt.Cursor;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 *	Adds the images chosen in a file chooser to the thumbnail panel
 */
final class AddPhotosListener implements java.awt.event.ActionListener
{
	private MixImagesPanel owner;

	AddPhotosListener(MixImagesPanel panel)
	{
		owner = panel;
	}

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
		FileChooserBaseDialog fc = AppContext.instance.getDialogs().
				createSimpleDialogForDialog((JDialog)owner.getTopLevelAncestor() , false);

		int i;
		fc.setLocationRelativeTo(AppContext.instance.getMainFrame());
		fc.setVisible(true);
		ImageEntry[] entries;
		// A rejected dialog, or a null or empty selection, adds nothing and leaves the cursor
		// unchanged.
		if (fc.accepted && (entries = fc.getSelectedItems()) != null && entries.length > 0)
		{
			for(i = 0; i < entries.length; i ++)
			{
				owner.setCursor(java.awt.Cursor.getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ));

				final ImageEntry ie = entries[i];
				ImageIcon icon = ie.getIcon();
				// Entries without a cached icon load one from their file; if that is null too, the
				// entry is skipped and position does not advance.
				if(icon == null)
				{
					icon = owner.loadThumbnail(new File(ie.getPath()));
				}

				if (icon != null)
				{
					JLabel label = new JLabel(FileUtils.getFileName(ie.getPath()), icon, 0) ;
					label.setIconTextGap(2);
					label.setVerticalTextPosition(SwingConstants.BOTTOM);
					label.setHorizontalTextPosition(SwingConstants.CENTER);

					ie.setSelected(false);
					ie.setComponent(label);
					owner.items.add(ie);

					// Cells are 83 by 82 pixels from a 3-pixel margin; position 5 gives x = 3 +
					// 1*83 = 86 and y = 3 + 1*82 = 85.
					int x = 3 + (owner.position % 4) * 83;
					int y = 3 + (int)Math.floor( owner.position/ 4) * 82;
					if (label.getX() != x || label.getY() != y)
					{
						label.setBounds(x, y, 80, 80);
						owner.thumbnailPanel.add(label, null);
					}
					owner.position ++;

					// Height follows the last row but stays at least 298; position 12 has y = 249,
					// which gives 331.
					owner.thumbnailSize.height = Math.max(y + 82, 298);
					owner.thumbnailPanel.setMinimumSize(owner.thumbnailSize);
					owner.thumbnailPanel.setPreferredSize(owner.thumbnailSize);
					owner.thumbnailPanel.setMaximumSize(owner.thumbnailSize);
					owner.scrollPane.validate();
					owner.thumbnailPanel.validate();
					owner.scrollPane.getVerticalScrollBar().setValue(owner.thumbnailSize.height);
					java.awt.Graphics g = owner.scrollPane.getGraphics();
					owner.scrollPane.paintComponents(g);
					g.dispose();
				}
			}
			owner.setCursor(Cursor.getDefaultCursor()) ;
		}
    }
}
