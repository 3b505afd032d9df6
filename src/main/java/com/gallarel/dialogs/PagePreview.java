package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import com.gallarel.model.Page;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.ErrorReporter;

/**
 * Preview of the page chosen in the page import dialog: shows the page's stored page image (property
 * "pageimage" in the objects folder of the album being imported from), scaled to fit and centred.
 */
final class PagePreview extends JPanel {
    private ImportPageDialog dialog;
    /** The shown page image, or null. */
    BufferedImage contents;

    PagePreview(ImportPageDialog dialog) {
        this.dialog = dialog;
        setBackground(Color.white);
    }

    /** Shows the image of the page, or nothing for null. */
    final void setPage(Page page) {
        contents = null;
        if (page != null && dialog.loadedAlbum != null) {
            String name = page.getProperty("pageimage");
            if (name != null) {
                File file = new File(new ProjectFiles(dialog.loadedAlbum).getObjectsDir(), name);
                if (file.exists()) {
                    try {
                        contents = ImageIO.read(file);
                    }
                    catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }
            }
        }
        repaint();
    }

    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (contents == null) {
            return;
        }
        int w = getWidth() - 4;
        int h = getHeight() - 4;
        double scale = Math.min(w / (double) contents.getWidth(), h / (double) contents.getHeight());
        int iw = (int) (contents.getWidth() * scale);
        int ih = (int) (contents.getHeight() * scale);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(contents, (getWidth() - iw) / 2, (getHeight() - ih) / 2, iw, ih, null);
    }
}
