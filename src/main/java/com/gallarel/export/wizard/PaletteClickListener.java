/*
 * Maps a press on the palette strip to one of its 2 by 24 swatches, each 11 pixels square, and
 * stores that color on the spine preview and under SpineColor.
 */
package com.gallarel.export.wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

/**
 * Sets the spine background color when a swatch of the onscreen palette is
 * clicked.
 * 
 * @see PalettePreview
 */
public final class PaletteClickListener extends MouseAdapter {
    private SpineOptionsPage dialog;

	protected PaletteClickListener(SpineOptionsPage spineTextOptions) {
		dialog = spineTextOptions;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mousePressed(MouseEvent me) {
		if (dialog.spineColorButton.isEnabled()) {
			Dimension d = dialog.spineColorButton.getSize();

			int extra_pixels = d.width - 265;
			// The 265-pixel strip is centered: a 287-pixel button gives hOffset 12, and a press at
			// (40,15) selects column 2, row 1.
			int hOffset = (extra_pixels / 2) + 1;

			Point point = me.getPoint();
			
			int col = (point.x - hOffset) / 11;
			int row = (point.y - 1) / 11;

			// The x test is needed because integer division rounds toward zero, so presses just
			// left of the strip would otherwise map to column 0.
			if (point.x - hOffset >= 0 && col < 24 && row >= 0 && row < 2) {
				dialog.spinePanel.setBackground(new Color(dialog.palette[row][col]));

				dialog.spineColorButton.repaint();

				// Explicitly saves the selected background color
				String key = "SpineColor";
				Map settings = dialog.getWizardDataMap();
				settings.remove(key);
				settings.put(key, dialog.spinePanel.getBackground().getRGB());
			}
		}
	}
}
