package com.gallarel.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Opacity slider of the shadow dialog: applies the new opacity to the dialog and its preview.
 */
final class OpacitySliderListener implements ChangeListener {
    private ShadowDialog dialog;

    OpacitySliderListener(ShadowDialog dialog) {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent e) {
        dialog.onOpacityChanged(e);
    }
}
