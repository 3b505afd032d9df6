package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Holder of the red-eye preview canvas: shows the canvas and, while the photo is being processed, an
 * overlay image over it. It also carries the rubber-band selection of the canvas.
 */
final class PreviewContainer extends JPanel {
    static Logger log = Logger.getLogger(PreviewContainer.class);

    private BufferedImage overlay;
    SelectionHandler selectionHandler;

    PreviewContainer(ImagePreviewPanel2 canvas) {
        super(new BorderLayout());
        add(canvas, BorderLayout.CENTER);
        selectionHandler = new SelectionHandler(this, canvas);
    }

    /** Shows an image over the canvas, or none with null. */
    final void setImage(BufferedImage image) {
        overlay = image;
        repaint();
    }

    /** Lays out and repaints the canvas again. */
    final void refresh() {
        revalidate();
        repaint();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (overlay != null) {
            g.drawImage(overlay, 0, 0, getWidth(), getHeight(), null);
        }
    }
}
