// Stand-in for the blogofbug utility library (not served by any registry): image helpers.
package com.blogofbug.utility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;

public final class ImageUtilities {
    private ImageUtilities() {
    }

    /** Paints the component (at its size, or its preferred size when it has none) into an image. */
    public static BufferedImage renderComponentToImage(JComponent component) {
        if (component.getWidth() <= 0 || component.getHeight() <= 0) {
            component.setSize(component.getPreferredSize());
        }
        Dimension size = component.getSize();
        BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height),
                BufferedImage.TYPE_INT_ARGB);
        layOut(component);
        Graphics2D g = image.createGraphics();
        component.paint(g);
        g.dispose();
        return image;
    }

    private static void layOut(Container container) {
        container.doLayout();
        for (Component child : container.getComponents()) {
            if (child instanceof Container) {
                layOut((Container) child);
            }
        }
    }
}
