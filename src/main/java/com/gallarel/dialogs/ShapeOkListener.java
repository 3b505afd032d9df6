package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button of the shape image editor: accepts the edit and closes the dialog; the caller applies it.
 */
final class ShapeOkListener implements ActionListener {
    private ShapeEditDialog dialog;

    ShapeOkListener(ShapeEditDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.accepted = true;
        dialog.setVisible(false);
    }
}
