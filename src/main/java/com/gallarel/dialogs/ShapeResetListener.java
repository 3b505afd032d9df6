package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reset button of the shape image editor: puts the image back at its default place and size in the
 * shape, dropping the user's offsets.
 */
final class ShapeResetListener implements ActionListener {
    private ShapeEditDialog dialog;

    ShapeResetListener(ShapeEditDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (dialog.image != null) {
            dialog.bounds = dialog.workShape.getImageBounds(dialog.image);
            dialog.repaint();
        }
    }
}
