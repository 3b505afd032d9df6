/*
 * Item listener that asks the import dialog to refresh its import button on every item state
 * change, whether selected or deselected.
 */
package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeListener implements ItemListener {
    private ImportPageDialog dialog;

    ItemChangeListener(ImportPageDialog d) {
        dialog = d;
    }

    public final void itemStateChanged(ItemEvent e) {
        dialog.updateImportButton();
    }
}
