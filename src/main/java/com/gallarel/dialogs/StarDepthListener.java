/*
 * Applies the star depth slider only when a drag ends. It posts an undo edit holding the old depth
 * when the value differs, writes the new depth, clears the affected shadow cache, marks the
 * document modified and refreshes the renderer and views.
 */
package com.gallarel.dialogs;

import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.model.ImageObject;
import com.gallarel.model.ShapeObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Applies the star depth slider of the object settings dialog to the target, once a drag ends, with one
 * undo edit per drag.
 */
final class StarDepthListener implements ChangeListener {
    private ObjectSettingsDialog owner;

    StarDepthListener(ObjectSettingsDialog dialog) {
        this.owner = dialog;
    }

    public final void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider) e.getSource();
        // Intermediate drag values are ignored, so a drag makes one edit and one refresh.
        if (source.getValueIsAdjusting()) {
            return;
        }
        int newval = source.getValue();
        int curval = this.owner.target.getInt("starDepth");
        // No edit is posted for an unchanged depth, but the value is still written and the views
        // refreshed.
        if (curval != newval) {
            AppContext.instance.getUndoManager().postEdit(new PropertyEdit(this.owner.target, "Depth Change", "starDepth", curval));
        }
        this.owner.target.setInt("starDepth", newval);
        // An image object's shadow cache is held by its shape object.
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
