package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Colour palette of the text style dialogs: shows the palette image (12 x 4 pads of 10 pixels,
 * centred) and frames the pad of the current text colour. Clicks are handled by
 * ColorPaletteMouseListener.
 */
final class PaletteButton extends JLabel {
    private BaseDialog dialog;

    PaletteButton(BaseDialog dialog) {
        this.dialog = dialog;
    }

    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (dialog.color == null) {
            return;
        }
        int rgb = dialog.color.getRGB() & 0xffffff;
        int left = (getWidth() - 120) / 2 + 1;
        for (int row = 0; row < dialog.paletteColors.length; row++) {
            for (int col = 0; col < dialog.paletteColors[row].length; col++) {
                if (dialog.paletteColors[row][col] == rgb) {
                    int x = left + col * 10;
                    int y = 1 + row * 10;
                    g.setColor(Color.white);
                    g.drawRect(x, y, 9, 9);
                    g.setColor(Color.black);
                    g.drawRect(x - 1, y - 1, 11, 11);
                    return;
                }
            }
        }
    }
}
