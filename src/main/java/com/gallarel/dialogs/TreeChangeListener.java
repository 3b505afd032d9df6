/*
 * Tree selection listener that asks the import dialog to refresh its import button whenever the
 * tree selection changes.
 */
package com.gallarel.dialogs;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class TreeChangeListener implements TreeSelectionListener {
    private ImportPageDialog dialog;

    TreeChangeListener(ImportPageDialog d) {
        dialog = d;
    }

    public final void valueChanged(TreeSelectionEvent e) {
        dialog.updateImportButton();
    }
}
