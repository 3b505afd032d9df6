/*
 * Picks a colour when one pad of a 12-by-4 grid of 10-pixel pads is pressed, and writes it either
 * to a BaseDialog or to a PreferencesDialog. Each constructor sets just one of the two, and
 * mousePressed tests owner for null to choose.
 */
package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class ColorPaletteMouseListener extends MouseAdapter {

    private BaseDialog owner;
    private PreferencesDialog prefs;

    protected ColorPaletteMouseListener(BaseDialog owner) {
        super();
        this.owner = owner;
    }

    /** The same palette on the font tab of the preferences dialog; a pad sets its font colour. */
    protected ColorPaletteMouseListener(PreferencesDialog prefs) {
        super();
        this.prefs = prefs;
    }

    public final void mousePressed(MouseEvent event) {

        final int PADDING_1 = 1;
        final int PADDING_2 = 2;
        final int PAD_SIZE = 10;

        int topY1 = PADDING_1;

        Point point = event.getPoint();

        int paletteWidth = owner != null ? owner.palettePanel.getSize().width
                : prefs.colorPalette.getSize().width;

        // The 120-pixel grid is centred with a 1-pixel inset. A 140-wide palette gives x 11, so a
        // press at (45, 25) hits column 3, row 2. The point.x - x >= 0 test is needed because
        // integer division turns small negative offsets into column 0.
        int x = ((paletteWidth - (PAD_SIZE * 12)) / PADDING_2) + PADDING_1;
        int column = (point.x - x) / PAD_SIZE;
        int row = (point.y - topY1) / PAD_SIZE;
        if ((point.x - x) >= 0 && column < 12 && row >= 0 && row < 4) {
            if (owner != null) {
                owner.selectedColor = new Color(owner.paletteColors[row][column]);
                owner.updateSelectedColor();
            } else {
                prefs.fontColor = new Color(prefs.paletteColors[row][column]);
                prefs.sampleLabel.setForeground(prefs.fontColor);
                prefs.colorPalette.repaint();
            }
        }
    }
}
