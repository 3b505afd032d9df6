package com.gallarel.dialogs;

import java.io.File;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection in the backup picker's table of closing backups (bk1 to bk5): makes the chosen row's
 * file the backup to restore and clears the choice in the other table.
 */
final class CloseTableSelectionListener implements ListSelectionListener {
	private BackupDialog2 dialog;

	CloseTableSelectionListener(BackupDialog2 dialog) {
		this.dialog = dialog;
	}

	public final void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		int row = dialog.jTable2.getSelectedRow();
		if (row < 0)
			return;
		Object name = dialog.jTable2.getValueAt(row, 1);
		// Rows without a backup file have no name and cannot be chosen.
		if (name == null || name.toString().length() == 0) {
			dialog.backupFile = null;
			return;
		}
		dialog.backupFile = new File(dialog.backupDir, name.toString());
		dialog.jTable1.clearSelection();
	}
}
