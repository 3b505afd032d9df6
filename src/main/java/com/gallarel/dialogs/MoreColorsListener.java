package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "More colors" button of the Preferences font tab: opens the colour chooser for the text colour.
 */
final class MoreColorsListener implements ActionListener {
    private PreferencesDialog dialog;

    MoreColorsListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.pickTextColor();
    }
}
