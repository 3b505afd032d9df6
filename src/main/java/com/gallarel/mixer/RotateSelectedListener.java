/*
 * For each selected entry, asks the entry to update its image, then builds a new label from the
 * current icon scaled by scaleImage, copying text, border and text placement. It swaps that label
 * in and lays out all thumbnails once.
 */
package com.gallarel.mixer;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import com.gallarel.util.BrowseActionListener;
import com.gallarel.util.ImageEntry;

/**
 *	Replaces the thumbnails of the selected entries with transformed ones
 */
final class RotateSelectedListener  implements java.awt.event.ActionListener
{
	private MixImagesPanel owner;

	RotateSelectedListener(MixImagesPanel panel)
	{
		owner = panel;
	}

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
		if (owner.items.size() > 0)
		{
			// Only labels leave the panel; items keeps every entry.
			for(int i = owner.items.size()-1; i >= 0; i --)
			{
				final ImageEntry ie = (ImageEntry)owner.items.get(i);
				if (ie.isSelected())
				{
					ie.updateImage();
					JLabel label =  (JLabel)ie.getComponent();
					Icon icon = label.getIcon();
					// The label's icon must be an ImageIcon backed by a BufferedImage, or these
					// casts throw ClassCastException.
					BufferedImage image = (BufferedImage)((ImageIcon)icon).getImage();
					BufferedImage scaled = BrowseActionListener.scaleImage(image, 21);
					icon = new ImageIcon(scaled);
					image.flush();
					JLabel newLabel = new JLabel(label.getText(), icon, 0) ;
					newLabel.setIconTextGap(2);
					newLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
					newLabel.setHorizontalTextPosition(SwingConstants.CENTER);

					newLabel.setBorder(label.getBorder());
					owner.thumbnailPanel.remove(ie.getComponent());
					ie.setComponent(newLabel);
				}
			}
			owner.layoutThumbnails();
		}
    }
}
