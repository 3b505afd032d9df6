/*
 * Property listener that turns the print setup dialog's image renderer on when the preview panel
 * has at least one selected item and off when it has none. It reacts to the "listComplete" and
 * "selectionChanged" properties only; all other properties are ignored.
 */
package com.gallarel.dialogs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ListStateListener implements PropertyChangeListener {
    private PrintSetupDialog owner;

    ListStateListener(PrintSetupDialog p) {
        owner = p;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().contentEquals("listComplete")) {
            owner.imageRenderer.setActive(owner.previewPanel.getSelectedCount() != 0);
        }

        if (e.getPropertyName().contentEquals("selectionChanged")) {
            owner.imageRenderer.setActive(owner.previewPanel.getSelectedCount() != 0);
        }

    }
}
