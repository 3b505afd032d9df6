package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of the shape image editor: closes the dialog without applying the edit.
 */
final class ShapeCancelListener implements ActionListener {
    private ShapeEditDialog dialog;

    ShapeCancelListener(ShapeEditDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.accepted = false;
        dialog.setVisible(false);
    }
}
