package com.gallarel.dialogs;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Contact sheet preview of the print setup dialog: shows the preview image of the printed page,
 * scaled to the canvas. The image is set by the preview renderer with setImage.
 */
final class PreviewCanvas extends JPanel {
    private PrintSetupDialog dialog;
    private BufferedImage image;

    PreviewCanvas(PrintSetupDialog dialog, BufferedImage image) {
        this.dialog = dialog;
        setImage(image);
    }

    /** Shows a new preview image; the canvas takes the image's size. */
    final void setImage(BufferedImage image) {
        this.image = image;
        if (image != null) {
            Dimension size = new Dimension(image.getWidth(), image.getHeight());
            setPreferredSize(size);
            setSize(size);
            revalidate();
        }
        repaint();
    }

    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.drawImage(image, 0, 0, getWidth(), getHeight(), null);
        }
    }
}
