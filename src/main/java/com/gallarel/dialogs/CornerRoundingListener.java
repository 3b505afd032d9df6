/*
 * Applies the corner-rounding slider to the edited object only after the user releases the slider.
 * At that point it posts an undoable edit holding the previous value, stores the new value, and
 * clears the shadow cache of the shape involved. It then marks the document modified and redraws
 * the renderer and views.
 */
package com.gallarel.dialogs;

import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.model.ImageObject;
import com.gallarel.model.ShapeObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CornerRoundingListener implements ChangeListener {
    private ObjectSettingsDialog owner;

    CornerRoundingListener(ObjectSettingsDialog dialog) {
        this.owner = dialog;
    }

    public final void stateChanged(ChangeEvent e) {
        JSlider source;
        boolean isAdjusting;
        int val = (source = (JSlider) e.getSource()).getValue();
        int curval;
        int newval = val;
        // Intermediate drag events are ignored. The old value is read before setInt overwrites it,
        // so the undo edit keeps the value from before the drag, and no edit is posted when the
        // value is unchanged.
        if ((isAdjusting = source.getValueIsAdjusting()))
            ;
        else if ((curval = this.owner.target.getInt("cornerRounding")) != newval) {
            AppContext.instance.getUndoManager().postEdit(new PropertyEdit(this.owner.target, "Roundness Change", "cornerRounding", curval));
        }
        if (!isAdjusting) {
            this.owner.target.setInt("cornerRounding", newval);
            // For an image object the shadow cache is cleared on its inner shape object, not on
            // the image object itself.
            if (this.owner.target instanceof ImageObject) {
                ((ImageObject) this.owner.target).getShapeObject().clearShadowCache();
            } else if (this.owner.target instanceof ShapeObject) {
                ((ShapeObject) this.owner.target).clearShadowCache();
            }
            this.owner.target.getDocument().modified = true;
            AppContext.instance.getRenderer().refresh();
            AppContext.instance.refreshViews();
        }
    }
}
