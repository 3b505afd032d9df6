/*
 * Draws the owner window's image at its bounds on a white background and lets the user drag it
 * with the mouse, while a translucent dark-red mask covers everything outside a fixed crop shape.
 * The mouse handlers write the drag flag, grab offset and position straight into fields of the
 * owning window, and each handler ends with a repaint so the image and mask stay in step.
 */
package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Area;

import javax.swing.JPanel;

/*package*/final class CropOverlay extends JPanel implements MouseListener, MouseMotionListener {

	final ChooserWindow owner;
    private Area clipArea;

    CropOverlay(final ChooserWindow window) {
        super();
        owner = window;
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(new ArrowKeyMoveAdapter(this, window));
        final Shape s = window.workShape.getShape();
        // The crop area is taken once, here, from the window's work shape, so later changes to
        // that shape do not reach the mask.
        clipArea = new Area(s);
    }

    public final void mousePressed(final MouseEvent e) {
        final Point p = e.getPoint();
        if (owner.bounds.contains(p)) {
            owner.dragging = true;
            // Stores where the image was grabbed relative to its corner, e.g. bounds.x 50 and a
            // press at x 80 give an offset of -30, so a drag to x 100 puts bounds.x at 70 and the
            // grab point stays under the cursor.
            owner.dragOffset = new Point(owner.bounds.x - p.x, owner.bounds.y - p.y);
        }
        repaint();
    }

    public final void mouseDragged(final MouseEvent e) {
        if (owner.dragging) {
            Point p=e.getPoint();
            p.translate(owner.dragOffset.x, owner.dragOffset.y);
            owner.bounds.x = p.x;
            owner.bounds.y = p.y;
        }
        repaint();
    }

    public final void mouseReleased(final MouseEvent e) {
        owner.dragging = false;
        repaint();
    }

    public final void mouseMoved(final MouseEvent e) {}
    public final void mouseExited(final MouseEvent e) {}
    public final void mouseEntered(final MouseEvent e) {}
    public final void mouseClicked(final MouseEvent e) {}

    @Override
    public final void paintComponent(final Graphics g) {
        super.paintChildren(g);
        final Graphics2D g2d = (Graphics2D) g;

        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, getWidth(), getHeight());

        if (owner.image != null) {
            g2d.drawImage(owner.image, owner.bounds.x, owner.bounds.y, owner.bounds.width, owner.bounds.height, null);
        }

        final Rectangle r = new Rectangle(0, 0, owner.canvas.getWidth(), owner.canvas.getHeight());
        final Area inverse = new Area(r);

        g2d.setColor(new Color(100, 25, 25, 200));
        inverse.subtract(clipArea);
        g2d.fill(inverse);
        if (owner.rotateCheckBox.isSelected()) {
            g2d.draw(inverse);
        }
    }
}
