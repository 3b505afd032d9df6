/*
 * Paints dialog.workShape with dialog.image drawn at dialog.bounds, and moves those bounds on
 * mouse drags. Arrow keys are handled by ArrowKeyMover, which gets the same dialog. The canvas
 * changes the dialog's bounds rectangle in place, so every drag changes what the dialog holds.
 */
package com.gallarel.dialogs;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Canvas of the shape image editor: shows the shape with its image placed at the edited bounds (the
 * part outside the shape faded), and lets the user drag the image with the mouse or nudge it with the
 * arrow keys.
 */
final class ShapeCanvas extends JPanel {
    ShapeEditDialog dialog;
    /**
     * Last mouse point of the current drag; null while no button is down.
     */
    private Point dragStart;

    ShapeCanvas(ShapeEditDialog dialog) {
        this.dialog = dialog;
        setBackground(Color.white);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Takes keyboard focus so that after a click the arrow keys reach the key
                // listener.
                requestFocusInWindow();
                dragStart = e.getPoint();
            }

            public void mouseDragged(MouseEvent e) {
                if (dragStart != null && ShapeCanvas.this.dialog.bounds != null) {
                    // Moves by the change since the last event, then resets the start point, so
                    // the steps add up: press at (10,10), drag to (15,12) and then to (20,12)
                    // moves bounds by (5,2) and then by (5,0).
                    ShapeCanvas.this.dialog.bounds.translate(e.getX() - dragStart.x, e.getY() - dragStart.y);
                    dragStart = e.getPoint();
                    repaint();
                }
            }

            public void mouseReleased(MouseEvent e) {
                dragStart = null;
            }
        };
        addMouseListener(mouse);
        // One adapter serves both kinds of listener: presses and releases come through the mouse
        // listener, drags through the motion listener.
        addMouseMotionListener(mouse);
        addKeyListener(new ArrowKeyMover(this, dialog));
    }

    protected final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (dialog.workShape == null) {
            return;
        }
        // Works on a copy so that the composite, clip, hints and stroke set here do not carry over
        // to the Graphics passed in.
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        Shape shape = dialog.workShape.getShape();
        if (dialog.image != null && dialog.bounds != null) {
            Composite old = g.getComposite();
            // Draws the whole image at 30% opacity first, so the part outside the shape shows
            // faded.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
            g.drawImage(dialog.image, dialog.bounds.x, dialog.bounds.y, dialog.bounds.width, dialog.bounds.height, null);
            g.setComposite(old);
            if (shape != null) {
                Shape clip = g.getClip();
                // Draws the image again at full opacity, clipped to the shape, so only the inside
                // looks solid; the earlier clip is put back afterwards.
                g.clip(shape);
                g.drawImage(dialog.image, dialog.bounds.x, dialog.bounds.y, dialog.bounds.width, dialog.bounds.height, null);
                g.setClip(clip);
            }
            g.setColor(Color.gray);
            // Subtracting one from width and height keeps the gray frame inside bounds.
            g.drawRect(dialog.bounds.x, dialog.bounds.y, dialog.bounds.width - 1, dialog.bounds.height - 1);
        }
        if (shape != null) {
            g.setColor(Color.black);
            g.setStroke(new BasicStroke(1f));
            g.draw(shape);
        }
        g.dispose();
    }
}
