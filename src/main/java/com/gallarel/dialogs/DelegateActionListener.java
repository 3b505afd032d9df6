package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Proxy listener for main dialog action event
 */
final class DelegateActionListener implements ActionListener {
    private MovieOutputDialog dialog;

    /**
     * Create the listener
     * 
     * @param target
     *            Reference to the dialog
     */
    DelegateActionListener(MovieOutputDialog target) {
        dialog = target;
    }

    /**
     * Every action event starts the build. The event's source and command are not inspected.
     */
    public final void actionPerformed(ActionEvent event) {
        dialog.startBuild();
    }
}
