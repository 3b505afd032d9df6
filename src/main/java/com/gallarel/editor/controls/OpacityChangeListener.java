/*
 * Keeps the opacity text field in step with the opacity slider. Once a drag ends, it applies the
 * new value to the shared image as an undoable edit. The owner's updating flag skips all of this
 * while the owner itself is pushing values into the controls.
 */
package com.gallarel.editor.controls;

import com.gallarel.c.undo.OpacityEdit;
import com.gallarel.framework.AppContext;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OpacityChangeListener implements ChangeListener
{

    private FrameContext owner;

    OpacityChangeListener(FrameContext frameContext) {
        owner = frameContext;
    }

    public final void stateChanged(ChangeEvent event) {
        JSlider jslider = (JSlider)event.getSource();
        int i = jslider.getValue();
        float newValue = 0;
        if (!owner.updating) {
            // Mirrors every intermediate slider value into the text field, so the number follows
            // the thumb during a drag.
            owner.opacityField.setText(String.valueOf(i));
            // The undoable edit is only posted once the slider is released
            if (!jslider.getValueIsAdjusting()) {
                // Converts the slider's percent to a fraction, for example 75 becomes 0.75.
                // Nothing happens if the value is unchanged. The edit records the old opacity
                // before setOpacity runs, so undo can restore it.
                if ((newValue = (float)i / 100F) != owner.image.opacity) {
                    AppContext.instance.getUndoSupport().postEdit(new OpacityEdit(owner.image, owner.image.opacity));
                    owner.image.setOpacity(newValue);
                    owner.image.getParent().modified = true;
                    AppContext.instance.getPageView().refresh();
                    AppContext.instance.documentChanged();
                }
            }
        }
    }
}
