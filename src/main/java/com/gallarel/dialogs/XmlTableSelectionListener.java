package com.gallarel.dialogs;

import java.io.File;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection in the backup picker's table of the open album's own backup: makes that file the backup to
 * restore and clears the choice in the table of closing backups.
 */
final class XmlTableSelectionListener implements ListSelectionListener {
    private BackupDialog2 dialog;

    XmlTableSelectionListener(BackupDialog2 dialog) {
        this.dialog = dialog;
    }

    public final void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        int row = dialog.jTable1.getSelectedRow();
        if (row < 0) {
            return;
        }
        Object name = dialog.jTable1.getValueAt(row, 1);
        // A row without a backup file has no name and cannot be chosen.
        if (name == null || name.toString().length() == 0) {
            dialog.backupFile = null;
            return;
        }
        dialog.backupFile = new File(dialog.backupDir, name.toString());
        dialog.jTable2.clearSelection();
    }
}
