/*
 * Mouse listener for the share dialog's toggle buttons that shows a hand cursor while the pointer
 * is over a toggle button and restores the default cursor when it leaves. Events from components
 * that are not toggle buttons are ignored, and selected buttons never have their border changed
 * here.
 */
package com.gallarel.dialogs;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

final class ToggleHoverCursorListener extends MouseAdapter {
    /**
     * Neither argument is stored, so the listener keeps no reference to the dialog.
     */
    private ToggleHoverCursorListener(ShareDialog2 dialog, byte unused) {
    }

    // On Mac the border of an unselected toggle button is shown only while hovering.
    @Override
    public final void mouseEntered(MouseEvent e) {
        Object source = e.getSource();
        if (source instanceof JToggleButton) {
            JToggleButton button = (JToggleButton) source;
            button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // The os.name system property decides the platform; any name starting with "Mac"
            // counts.
            if (System.getProperty("os.name").startsWith("Mac") && !button.isSelected()) {
                button.setBorderPainted(true);
            }

        }
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        Object source = e.getSource();
        if (source instanceof JToggleButton) {
            JToggleButton button = (JToggleButton) source;
            button.setCursor(Cursor.getDefaultCursor());
            if (System.getProperty("os.name").startsWith("Mac") && !button.isSelected()) {
                button.setBorderPainted(false);
            }

        }
    }

    /**
     * Delegates to the private constructor; the byte argument carries no meaning.
     */
    ToggleHoverCursorListener(ShareDialog2 dialog) {
        this(dialog, (byte) 0);
    }
}
