package com.gallarel.export.wizard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JLabel;

final class PalettePreview extends JLabel {
    private SpineOptionsPage dialog;

	PalettePreview(SpineOptionsPage spineTextOptions) {
		dialog = spineTextOptions;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public final void paintComponent(Graphics g) {
		if (dialog.spineColorButton.isEnabled()) {
			super.paintComponent(g);
	
			Point rowCol = new Point(-1, -1);
			// getRGB carries alpha 0xFF, so it is masked off to match palette entries. Opaque red
			// becomes 0x00FF0000.
			int currentSpineColor = dialog.spinePanel.getBackground().getRGB() & 0x00FFFFFF;
	
			for (int i = 0; i < dialog.palette.length; i++)
				for (int j = 0; j < dialog.palette[i].length; j++)
					if (dialog.palette[i][j] == currentSpineColor) {
						rowCol.setLocation(j, i);
						// The break leaves only the inner loop. If a color appears in both rows,
						// the later row's match wins.
						break;
					}
	
			if (rowCol.x >= 0) {
				// We found a row and column
				Color savedColor = g.getColor();
	
				g.setColor(Color.white);
				// Cells are 11 px, the same divisor PaletteClickListener uses.
				g.drawRect(rowCol.x * 11, rowCol.y * 11, 11, 11);
	
				g.setColor(savedColor);
			}
		} else {
			// The spine color button is currently disabled so fill it with a light tan color...
			g.setColor(new Color(191, 175, 124));
			// The fill uses the button's size, not this label's.
			g.fillRect(0, 0, dialog.spineColorButton.getWidth(), dialog.spineColorButton.getHeight());
		}
	}

}
