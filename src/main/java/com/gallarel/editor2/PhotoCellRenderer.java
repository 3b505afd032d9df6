package com.gallarel.editor2;

import com.gallarel.util.ImageEntry;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Cell of the photo gallery list: the photo's 128 x 128 thumbnail with its file name under it
 * (when names are shown). A photo whose thumbnail could not be made shows a broken-image mark,
 * one still loading shows an empty frame.
 */
public class PhotoCellRenderer extends DefaultListCellRenderer {

	/** Thumbnails are at most this many pixels on each side. */
	private static final int THUMB_SIZE = 128;

	private static final ImageIcon BROKEN_ICON = createFrameIcon(true);
	private static final ImageIcon LOADING_ICON = createFrameIcon(false);

	private boolean showNames = true;

	public PhotoCellRenderer() {
		setHorizontalAlignment(JLabel.CENTER);
		setVerticalAlignment(JLabel.CENTER);
		setHorizontalTextPosition(JLabel.CENTER);
		setVerticalTextPosition(JLabel.BOTTOM);
		setIconTextGap(2);
	}

	public final void setShowNames(boolean showNames) {
		this.showNames = showNames;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		String name = " ";
		ImageIcon icon = LOADING_ICON;
		if (value instanceof ImageEntry) {
			ImageEntry entry = (ImageEntry) value;
			if (entry.getName() != null) {
				name = entry.getName();
			}
			if (entry.getThumbnail() != null) {
				icon = entry.getThumbnail();
			} else if (entry.isDisabled() && !entry.isDirectory()) {
				icon = BROKEN_ICON;
			}
		}
		setIcon(icon);
		setText(showNames ? name : null);
		setToolTipText(value instanceof ImageEntry ? ((ImageEntry) value).getPath() : null);

		// every cell has the same size, whatever its thumbnail and name
		int height = THUMB_SIZE + 8 + (showNames ? getFontMetrics(getFont()).getHeight() + 2 : 0);
		setPreferredSize(new Dimension(THUMB_SIZE + 8, height));
		return this;
	}

	/** A grey frame of thumbnail size; crossed out for the broken-image mark. */
	private static ImageIcon createFrameIcon(boolean crossed) {
		BufferedImage image = new BufferedImage(THUMB_SIZE, THUMB_SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.LIGHT_GRAY);
		g.setStroke(new BasicStroke(2f));
		g.drawRect(16, 16, THUMB_SIZE - 33, THUMB_SIZE - 33);
		if (crossed) {
			g.setColor(new Color(200, 60, 60));
			g.drawLine(16, 16, THUMB_SIZE - 17, THUMB_SIZE - 17);
			g.drawLine(THUMB_SIZE - 17, 16, 16, THUMB_SIZE - 17);
		}
		g.dispose();
		return new ImageIcon(image);
	}
}
