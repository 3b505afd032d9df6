/*
 * Mouse handling for an AppLog canvas. A press decides between resizing a handle and moving a
 * selected component, and sets up the shared state in AppLog. A release reads the overlay result,
 * removes the overlay and finishes the resize. Both methods rely on AppLog fields such as handle,
 * bounds, graphics and offset being set in this order.
 */
package com.gallarel.framework.ui;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class ResizeDragListener extends MouseAdapter {
    
    private AppLog owner;

    public ResizeDragListener(final AppLog owner) {
        this.owner = owner;
    }

    // mouse pressed
    @Override
    public final void mousePressed(final MouseEvent event) {
        // A selection of exactly two items forces the overlay to keep its aspect. Snapping is
        // switched off until a move turns it back on.
        if (owner.selection != null && (owner.selection.size() == 2))
            owner.overlay.keepAspect = true;
        
        owner.overlay.snapping = false;

        // The handle and drag origin both come from the component picked at the press point.
        owner.handle = owner.findHandle(owner.canvas.pick(event.getPoint()));
        owner.dragOrigin = owner.findDragOrigin(
                owner.canvas.pick(event.getPoint()), owner.handle);

        owner.resizing = (owner.handle != null);
        owner.moving = false;

        final Point point = event.getPoint();
        owner.updateHover(point);

        // Work starts only on a handle press or inside the current bounds. Presses elsewhere leave
        // the overlay off the canvas.
        if (owner.resizing || owner.bounds.contains(point)) {
            owner.graphics = owner.canvas.getGraphics();
            // Index 0 puts the overlay in front of the canvas's other children.
            owner.canvas.add(owner.overlay, 0);

            if (owner.handle != null) {
                // The ratio resets to 0 unless a keep-ratio handle sets it below. The drag offset
                // is zero for handle drags.
                owner.ratio = 0.0;
                owner.setDragOffset(new Point(0, 0));

                switch (owner.handle.type) {
                // Handle types 4, 3 and 5 anchor at the top-left corner. Type 4 also sets a
                // positive width/height ratio when keepRatio is on, then falls through.
                case 4:
                    if (owner.keepRatio)
                        owner.ratio = (((double) owner.bounds.width)
                                / owner.bounds.height);
                case 3:
                case 5:
                    owner.moveTo(owner.bounds.getLocation());
                    break;
                // Types 6 and 7 anchor at the top-right corner, and type 6 sets a negative ratio
                // first.
                case 6:
                    if (owner.keepRatio)
                        owner.ratio = -(((double) owner.bounds.width)
                                / owner.bounds.height);
                case 7:
                    owner.moveTo(new Point(owner.bounds.x
                            + owner.bounds.width, owner.bounds.y));
                    break;
                // Types 2 and 1 anchor at the bottom-left corner, and type 2 sets a negative ratio
                // first.
                case 2:
                    if (owner.keepRatio)
                        owner.ratio = -(((double) owner.bounds.width)
                                / owner.bounds.height);
                case 1:
                    owner.moveTo(new Point(owner.bounds.x, owner.bounds.y
                            + owner.bounds.height));
                    break;
                // Type 8 anchors at the bottom-right corner with a positive ratio.
                case 8:
                    if (owner.keepRatio)
                        owner.ratio = (((double) owner.bounds.width)
                                / owner.bounds.height);
                    owner.moveTo(new Point(owner.bounds.x
                            + owner.bounds.width, owner.bounds.y
                            + owner.bounds.height));
                    break;
                default:
                    break;
                }
            } else {
                // Body press: moving mode, with snapping taken from the owner's snap setting and
                // bounds re-read from the selected component.
                owner.moving = true;
                owner.overlay.snapping = owner.snap;
                owner.bounds = owner.canvas.pick(owner.canvas
                        .getSelectedComponent());

                if (owner.bounds != null) {
                    final Point point2 = event.getPoint();

                    // Offset keeps the grab point fixed. For example, bounds at (50,40) pressed at
                    // (60,45) gives offset (-10,-5), so moveTo receives (50,40).
                    owner.setDragOffset(new Point(owner.bounds.x - point2.x,
                            owner.bounds.y - point2.y));

                    point2.translate(owner.offset.x, owner.offset.y);
                    owner.moveTo(point2);
                }
            }
        }
    }

    // mouse released
    @Override
    public final void mouseReleased(final MouseEvent event) {
        // A parent means the press added the overlay. The point is shifted by the same drag offset
        // before its result is read.
        if (owner.overlay.getParent() != null) {
            Point point;
            (point = event.getPoint()).translate(owner.offset.x,
                    owner.offset.y);
            owner.updateHover(point);
            owner.lastValue = owner.overlay.getResult();
            owner.overlay.setPosition(point);

            owner.overlay.reset();
            owner.canvas.remove(owner.overlay);

            // Detaches owner.child from owner.parent when both are set.
            if (owner.parent != null && owner.child != null) {
                owner.parent.remove(owner.child);
                owner.parent.repaint();
            }
        }

        // graphics is non-null only after a press that started work, so finishResize runs once per
        // real drag.
        if (owner.graphics != null) {
            owner.finishResize();

            if (owner.graphics != null)
                owner.graphics.dispose();

            if (owner.resizing) {
                owner.frame.setCursor(Cursor.getDefaultCursor());
            }
        }

        // Resets per-drag state so the next press starts clean.
        owner.graphics = null;
        owner.orientation = Orientation.none;
    }
}
