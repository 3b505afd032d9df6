/*
 * A JTable over the given model whose isCellEditable always returns false, so no cell can be
 * edited.
 */
package com.gallarel.framework.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public final class NonEditableTable extends JTable {

    public NonEditableTable(final ColumnSet columnSet, final TableModel tableModel) {
        super(tableModel);
    }

    @Override
	public final boolean isCellEditable(final int row, final int column) {
        return false;
    }

}
