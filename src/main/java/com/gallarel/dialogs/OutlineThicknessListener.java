/*
 * Applies the outline-thickness slider when the user lets go of it. It posts an undoable edit
 * holding the prior thickness, sets the new thickness, and clears the line's shadow cache. It then
 * marks the document modified and refreshes the display.
 */
package com.gallarel.dialogs;

import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.model.LineObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OutlineThicknessListener implements ChangeListener {
    private ObjectSettingsDialog owner;

    OutlineThicknessListener(ObjectSettingsDialog dialog) {
        this.owner = dialog;
    }

    public final void stateChanged(ChangeEvent e) {
        JSlider source;
        boolean isAdjusting;
        int val = (source = (JSlider) e.getSource()).getValue();
        int curval;
        int newval = val;
        // Only the final, non-adjusting value is acted on. The prior value is read before it is
        // overwritten, and no edit is posted when it has not changed.
        if ((isAdjusting = source.getValueIsAdjusting()))
            ;
        else if ((curval = this.owner.target.getInt("outlineThickness")) != newval) {
            AppContext.instance.getUndoManager().postEdit(new PropertyEdit(this.owner.target, "Line Change", "outlineThickness", curval));
        }
        if (!isAdjusting) {
            // The cast below requires the dialog's target to be a LineObject whenever this
            // listener fires.
            this.owner.target.setInt("outlineThickness", newval);
            ((LineObject) this.owner.target).clearShadowCache();
            this.owner.target.getDocument().modified = true;
            AppContext.instance.getRenderer().refresh();
            AppContext.instance.refreshViews();
        }

    }
}
