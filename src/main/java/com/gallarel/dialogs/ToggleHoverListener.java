package com.gallarel.dialogs;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

import com.gallarel.util.AppUtil;

/**
 * Mouse listener of the effect toggles of the photo effects dialog: shows a hand cursor over a toggle
 * and, on Mac, paints the border of an unselected toggle only while the mouse is over it.
 */
final class ToggleHoverListener extends MouseAdapter {
    private PhotoEffectsDialog dialog;

    ToggleHoverListener(PhotoEffectsDialog dialog) {
        this.dialog = dialog;
    }

    public final void mouseEntered(MouseEvent e) {
        if (e.getSource() instanceof JToggleButton) {
            JToggleButton button = (JToggleButton) e.getSource();
            button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            if (AppUtil.isMac() && !button.isSelected()) {
                button.setBorderPainted(true);
            }
        }
    }

    public final void mouseExited(MouseEvent e) {
        if (e.getSource() instanceof JToggleButton) {
            JToggleButton button = (JToggleButton) e.getSource();
            button.setCursor(Cursor.getDefaultCursor());
            if (AppUtil.isMac() && !button.isSelected()) {
                button.setBorderPainted(false);
            }
        }
    }
}
