/*
 * Enables the project summary dialog's OK button on any item state change, whether a selection or
 * a deselection. Nothing here disables the button again.
 */
package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeEnabler implements ItemListener {
    private ProjectSummaryDialog owner;

    ItemChangeEnabler(ProjectSummaryDialog owner) {
        this.owner = owner;
    }

    public final void itemStateChanged(ItemEvent e) {
        this.owner.okButton.setEnabled(true);
    }
}
