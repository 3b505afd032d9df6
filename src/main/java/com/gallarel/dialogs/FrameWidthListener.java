/*
 * Applies the frame-width slider once the drag ends. It posts an undoable edit holding the old
 * width, stores the new width, and clears the relevant shadow cache. It then flags the document as
 * modified and refreshes the renderer and views.
 */
package com.gallarel.dialogs;

import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.model.ImageObject;
import com.gallarel.model.ShapeObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FrameWidthListener implements ChangeListener {
    private ObjectSettingsDialog owner;

    FrameWidthListener(ObjectSettingsDialog dialog) {
        this.owner = dialog;
    }

    public final void stateChanged(ChangeEvent e) {
        JSlider source;
        boolean isAdjusting;
        int val = (source = (JSlider) e.getSource()).getValue();
        int curval;
        int newval = val;
        // Events fired while the knob is still moving are skipped. The old width is captured
        // before setInt, so undo returns to the width from before the whole drag, and an unchanged
        // value posts no edit.
        if ((isAdjusting = source.getValueIsAdjusting()))
            ;
        else if ((curval = this.owner.target.getInt("frameWidth")) != newval) {
            AppContext.instance.getUndoManager().postEdit(new PropertyEdit(this.owner.target, "Frame Change", "frameWidth", curval));
        }
        if (!isAdjusting) {
            this.owner.target.setInt("frameWidth", newval);
            // An image object's shadow is cached on the shape object it wraps, so that is the
            // cache cleared here.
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
