package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Label showing the colour palette image of the preferences font tab. The pad holding the
 * currently chosen font colour is outlined.
 */
@SuppressWarnings("serial")
final class ColorPalette extends JLabel {
	private static final int PAD_SIZE = 10;
	private PreferencesDialog dialog;

	ColorPalette(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (dialog.fontColor == null)
			return;
		int rgb = dialog.fontColor.getRGB() & 0xFFFFFF;
		for (int row = 0; row < dialog.paletteColors.length; row++) {
			for (int col = 0; col < dialog.paletteColors[row].length; col++) {
				if (dialog.paletteColors[row][col] == rgb) {
					// Pads are 10 pixels square from (1,1) when the icon is left/top aligned.
					int x = 1 + col * PAD_SIZE;
					int y = 1 + row * PAD_SIZE;
					g.setColor(Color.white);
					g.drawRect(x, y, PAD_SIZE - 1, PAD_SIZE - 1);
					g.setColor(Color.black);
					g.drawRect(x - 1, y - 1, PAD_SIZE + 1, PAD_SIZE + 1);
					return;
				}
			}
		}
	}
}
