/*
 * Read-only table model for the theme grid, with five columns whose headers come from Messages;
 * the last header is empty.
 */
package com.gallarel.mixer;

import com.gallarel.util.Messages;

import javax.swing.JLabel;

/**
 *	The table model for the grid of available themes
 */
final class ThemeTableModel extends javax.swing.table.DefaultTableModel
{
	public static String[] headers = {Messages.getMessage("Mix_ThemeNameHdr"), Messages.getMessage("Mix_ThemeCreatHdr"),
		Messages.getMessage("Mix_ThemeShapeHdr"), Messages.getMessage("Mix_ThemePgsHdr"), ""};

	public final boolean isCellEditable(int row, int column)
	{
		return false;
	}

	public final String getColumnName(int col)
	{
		return headers[col];
	}

	/**
	 * Column 0 reports JLabel and column 3 Integer, letting the table choose renderers by type;
	 * every other column is String.
	 */
	public final Class getColumnClass(int col)
	{
    	if (col == 0)
        {
            return JLabel.class;
        }
        else if (col == 3)
        {
        	return Integer.class;
       }
		else
        {
        	return String.class;
        }
    }

	public final int getColumnCount() { return headers.length;}
}
