/*
 * Action handler that sets the project settings dialog's transitionChosen flag to true on every
 * event, whatever item the transition combo holds.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionFlagListener implements ActionListener {
    private ProjectSettingsDialog owner;

    SelectionFlagListener(ProjectSettingsDialog status) {
        owner = status;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.transitionCombo.getSelectedItem();
        owner.transitionChosen = true;
    }
}
