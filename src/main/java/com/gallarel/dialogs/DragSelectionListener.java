/*
 * Runs a rubber-band drag on a SelectionHandler. A press takes the interaction lock, grabs a
 * Graphics for the canvas and sets the start point; the release records the end point, commits the
 * selection, disposes the Graphics and releases the lock, so presses and releases must come in
 * pairs to keep begin and end balanced.
 */
package com.gallarel.dialogs;

import com.gallarel.framework.ui.InteractionLock;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DragSelectionListener extends MouseAdapter {
    @Override
    public final void mousePressed(MouseEvent me) {
        InteractionLock.begin();
        // Stored on the handler so drawing during the drag can use it until the release disposes
        // it.
        canvas.graphics = canvas.getCanvas().getGraphics();
        canvas.setAnchorAndCurrent(me.getPoint());
    }

    @Override
    public final void mouseReleased(MouseEvent me) {
        canvas.overlay.updateEndPoint(me.getPoint());
        canvas.commitSelection();
        // getGraphics can return null when the component is not displayable.
        if (canvas.graphics != null) {
            canvas.graphics.dispose();
        }
        InteractionLock.end();
    }


    DragSelectionListener(SelectionHandler canvas) {
        this.canvas = canvas;
    }

    private SelectionHandler canvas;
}
