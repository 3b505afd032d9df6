package com.gallarel.dialogs;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model whose cells hold image icons.
 */
final class ImageTableModel2 extends DefaultTableModel
{

	ImageTableModel2(FileChooserBaseDialog dialog)
	{
	}

	/**
	 * Returns false.
	 * 
	 * @param rowIndex
	 *            the row whose value is to be queried
	 * @param columnIndex
	 *            the column whose value is to be queried
	 * @return false
	 * @see #setValueAt */
	public final boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// No cell is ever editable, whatever row or column.
		return false;
	}

	public final Class getColumnClass(int columnIndex)
	{
		// Every column reports ImageIcon, so JTable picks the renderer registered for that class.
		return ImageIcon.class;
	}
}
