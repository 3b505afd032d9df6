/*
 * Sorts the theme table when its header is clicked, passing the clicked model column and, as the
 * second argument, false when Shift is held.
 */
package com.gallarel.mixer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public final class SortHeaderListener extends MouseAdapter {
	private ThemeListPanel sortable;

	protected SortHeaderListener(ThemeListPanel tableView) {
		sortable = tableView;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		JTableHeader header = (JTableHeader) e.getSource();
		TableColumnModel columnModel = header.getColumnModel();
		int viewColumn = columnModel.getColumnIndexAtX(e.getX());
		// The view index is mapped to the model index so a moved column still sorts its own data;
		// -1 means the click missed every column.
		int column = viewColumn == -1 ? -1 : columnModel.getColumn(viewColumn).getModelIndex();

		if (column != -1) {
			sortable.sortRows(column, !e.isShiftDown());
		}
	}
}
