package com.gallarel.dialogs;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * Table model class
 */
final class ImageTableModel extends DefaultTableModel {
	/**
	 * Create the TableModel
	 */
	ImageTableModel(ImageChooserPanel icp) {		
	}
	
	/**
	 * Make sure the column is not editable
	 */
	@Override
	public final boolean isCellEditable(int row, int column) {
		// Read-only for every row and column.
		return false;
	}

	/**
	 * Set the column class to ImageIcon
	 */
	@Override
	public final Class getColumnClass(int column) {
		// Every column reports ImageIcon, whatever value it holds.
		return ImageIcon.class;
	}	
}
