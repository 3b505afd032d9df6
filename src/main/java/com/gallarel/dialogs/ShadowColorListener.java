package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shadow colour button of the Preferences shadow tab: opens the colour chooser for the shadow.
 */
final class ShadowColorListener implements ActionListener {
    private PreferencesDialog dialog;

    ShadowColorListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.pickShadowColor();
        dialog.offsetPicker.repaint();
    }
}
