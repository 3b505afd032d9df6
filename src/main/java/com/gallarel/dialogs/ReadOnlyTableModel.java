package com.gallarel.dialogs;

import javax.swing.table.DefaultTableModel;

/** Used to create a read-only table model with four columns */
final class ReadOnlyTableModel extends DefaultTableModel {

    public ReadOnlyTableModel(BackupDialog2 dialog, int defaultRowCount, int columnCount) {
        super(defaultRowCount, 4);
    }

    /**
     * Every cell refuses editing, so a JTable never opens an editor. setValueAt still changes
     * cells from code.
     */
    @Override
    public final boolean isCellEditable(int row, int column) {
        return false;
    }
}
