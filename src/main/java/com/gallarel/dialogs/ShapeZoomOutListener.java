package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zoom-out button of the shape image editor: shrinks the image inside the shape.
 */
final class ShapeZoomOutListener implements ActionListener {
    private ShapeEditDialog dialog;

    ShapeZoomOutListener(ShapeEditDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (dialog.bounds != null) {
            ShapeEditDialog.zoomOut(dialog, e);
        }
    }
}
