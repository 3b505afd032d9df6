package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button of the Preferences dialog and of the shadow dialog: marks the dialog as accepted and closes
 * it; the caller then applies the settings.
 */
final class OkListener implements ActionListener {
    private PreferencesDialog preferences;
    private ShadowDialog shadow;

    OkListener(PreferencesDialog dialog) {
        this.preferences = dialog;
    }

    OkListener(ShadowDialog dialog) {
        this.shadow = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (preferences != null) {
            preferences.modified = true;
            preferences.setVisible(false);
        }
        else {
            shadow.applied = true;
            shadow.setVisible(false);
        }
    }
}
