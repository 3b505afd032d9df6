/*
 * Zooms an ImageViewer's image panel out and scrolls its new view rectangle into sight. Any
 * exception from zoomOut propagates rather than being reported.
 */
package com.gallarel.dialogs;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomOutListener implements ActionListener {
    private ImageViewer owner;
    ZoomOutListener(ImageViewer owner) {
        this.owner = owner;
    }
    public final void actionPerformed(ActionEvent event) {
        this.owner.imagePanel.zoomOut();
        Rectangle r = this.owner.imagePanel.getViewRect();
        this.owner.imagePanel.scrollRectToVisible(r);
    }
}
