package com.gallarel.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tab change of the Preferences dialog: when the shadow tab comes up, the offset picker gets the
 * keyboard focus so the arrow keys move the shadow.
 */
final class TabChangeListener implements ChangeListener {
    private PreferencesDialog dialog;

    TabChangeListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent e) {
        if (dialog.tabbedPane.getSelectedComponent() == dialog.shadowPanel) {
            dialog.offsetPicker.requestFocusInWindow();
        }
    }
}
