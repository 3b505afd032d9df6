/*
 * Mirrors the rotation slider into the context's rotation field. Once a drag ends, it rotates the
 * shared image through an undoable RotateEdit that holds the previous angle.
 */
package com.gallarel.editor.controls;

import com.gallarel.c.undo.RotateEdit;
import com.gallarel.framework.AppContext;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RotationChangeListener implements ChangeListener
{

    private FrameContext owner;

    RotationChangeListener(FrameContext frameContext) {
        owner = frameContext;
    }

    public final void stateChanged(ChangeEvent event) {
        JSlider slider = (JSlider)event.getSource();
        int value = slider.getValue();
        // Here the updating flag guards only the text mirroring. A settled slider still posts an
        // edit while the owner is updating, unless the value equals the image's rotation.
        if (!owner.updating) {
            owner.rotationField.setText(String.valueOf(value));
        }
        // The undoable edit is only posted once the slider is released
        if (!slider.getValueIsAdjusting()) {
            int currentRotation = owner.image.getInt("rotation");
            // Skips the edit when the angle is unchanged. This stops a release that lands on the
            // current rotation from adding an empty undo step.
            if (value != currentRotation) {
                AppContext.instance.getUndoSupport().postEdit(new RotateEdit(owner.image, currentRotation));
                owner.image.setRotation(value);
                owner.image.getParent().modified = true;
                AppContext.instance.getPageView().refresh();
                AppContext.instance.documentChanged();
            }
        }
    }
}
