/*
 * Fills the panel grey, scales the shape's bounds to fit the panel with a margin, and centres the
 * shape. It then fills the shape white and, when matEnabled is set and matSize is positive,
 * strokes the outline in matColor at matSize. The dialog's fields are read on every paint, so a
 * repaint after they change shows the new outline.
 */
package com.gallarel.dialogs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import com.gallarel.model.ShapeObject;

/**
 * Preview of the mat dialog when it edits a shape outline: draws the shape scaled into the panel with
 * the dialog's current outline colour and thickness.
 */
final class ShapeOutlinePanel extends JPanel {
    private PhotoMatDialog dialog;
    private ShapeObject shape;

    ShapeOutlinePanel(PhotoMatDialog dialog, ShapeObject shape) {
        this.dialog = dialog;
        this.shape = shape;
    }

    protected final void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, getWidth(), getHeight());
        Shape outline = shape.getShape();
        if (outline != null) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Rectangle2D b = outline.getBounds2D();
            // The margin grows with the stroke width, so a thick outline, half of which lies
            // outside the shape, stays inside the panel.
            int margin = 10 + dialog.matSize;
            // Max(1, ...) avoids dividing by zero for a flat shape. Example: a 200x100 panel with
            // matSize 0 and shape bounds of 90x40 gives scale = min(180/90, 80/40) = 2.
            double scale = Math.min((getWidth() - 2.0 * margin) / Math.max(1, b.getWidth()),
                                    (getHeight() - 2.0 * margin) / Math.max(1, b.getHeight()));
            AffineTransform at = new AffineTransform();
            // The transform steps apply last to first: move the bounds corner to the origin,
            // scale, then centre. In the example, the scaled 180x80 shape lands at (10,10).
            at.translate((getWidth() - b.getWidth() * scale) / 2, (getHeight() - b.getHeight() * scale) / 2);
            at.scale(scale, scale);
            at.translate(-b.getX(), -b.getY());
            Shape scaled = at.createTransformedShape(outline);
            g.setColor(Color.white);
            g.fill(scaled);
            if (dialog.matEnabled && dialog.matSize > 0) {
                g.setColor(dialog.matColor);
                g.setStroke(new BasicStroke(dialog.matSize, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.draw(scaled);
            }
        }
        g.dispose();
    }
}
