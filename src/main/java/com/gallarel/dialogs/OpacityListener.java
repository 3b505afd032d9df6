package com.gallarel.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Opacity slider of the Preferences shadow tab: updates the shadow preview opacity.
 */
final class OpacityListener implements ChangeListener {
    private PreferencesDialog dialog;

    OpacityListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent e) {
        dialog.onOpacityChanged(e);
        dialog.offsetPicker.repaint();
    }
}
