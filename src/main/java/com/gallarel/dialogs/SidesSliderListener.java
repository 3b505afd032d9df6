/*
 * Applies the sides slider when the drag finishes. It posts an undoable edit holding the previous
 * count, stores the new count, and clears the shadow cache of an image's inner shape or of a
 * shape. It then marks the document modified and redraws.
 */
package com.gallarel.dialogs;

import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.model.ImageObject;
import com.gallarel.model.ShapeObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SidesSliderListener implements ChangeListener {
    private ObjectSettingsDialog owner;

    SidesSliderListener(ObjectSettingsDialog dialog) {
        this.owner = dialog;
    }

    public final void stateChanged(ChangeEvent e) {
        JSlider source;
        boolean isAdjusting;
        int val = (source = (JSlider) e.getSource()).getValue();
        int curval;
        int newval = val;
        // Moves of the still-adjusting slider are ignored. The stored count is read before setInt
        // replaces it, so one undo step covers the whole drag, and an equal value posts nothing.
        if ((isAdjusting = source.getValueIsAdjusting()))
            ;
        else if ((curval = this.owner.target.getInt("sides")) != newval) {
            AppContext.instance.getUndoManager().postEdit(new PropertyEdit(this.owner.target, "Points Change", "sides", curval));
        }
        if (!isAdjusting) {
            this.owner.target.setInt("sides", newval);
            // For an image object, the cache cleared is the one on the shape object it holds.
            if (this.owner.target instanceof ImageObject) {
                ((ImageObject) this.owner.target).getShapeObject().clearShadowCache();
            }

            if (this.owner.target instanceof ShapeObject) {
                ((ShapeObject) this.owner.target).clearShadowCache();
            }

            this.owner.target.getDocument().modified = true;
            AppContext.instance.getRenderer().refresh();
            AppContext.instance.refreshViews();
        }

    }
}
