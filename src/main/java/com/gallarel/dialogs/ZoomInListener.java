/*
 * Zooms an ImageViewer's image panel in and reports any exception through ErrorReporter with the
 * viewer as parent, then scrolls to the panel's view rectangle.
 */
package com.gallarel.dialogs;

import com.gallarel.util.ErrorReporter;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener class is for zooming in on the image
 * being viewed.
 */
final class ZoomInListener implements ActionListener {
    private ImageViewer owner;
    ZoomInListener(ImageViewer owner) {
        this.owner = owner;
    }
    public final void actionPerformed(ActionEvent event) {
        try { this.owner.imagePanel.zoomIn(); }
        catch (Exception e) {
            ErrorReporter.report(e,
                    "An error was encountered while attempting to zoom in.",
                    this.owner);
        }
        // This runs even when the zoom failed. Setting each scroll bar to the rectangle's x and y
        // puts its top-left corner at the viewport's top-left.
        Rectangle r = this.owner.imagePanel.getViewRect();
        this.owner.scrollPane.getHorizontalScrollBar().setValue(r.x);
        this.owner.scrollPane.getVerticalScrollBar().setValue(r.y);
    }
}
