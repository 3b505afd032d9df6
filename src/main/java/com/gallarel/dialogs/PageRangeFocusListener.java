package com.gallarel.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * This class handles focus gaining of the name field in AlbumDialog 
 * and selects the text in the field.
 * @see AlbumDialog
 */
final class PageRangeFocusListener extends FocusAdapter
{
	private AlbumDialog panel;
	
	PageRangeFocusListener(AlbumDialog panel)
	{
		super();
		this.panel = panel;
	}
	
	/**
	 * Selecting everything on focus lets typing replace the current name instead of appending to
	 * it.
	 */
	public final void focusGained(FocusEvent e)
	{
		panel.nameField.selectAll();
	}
}
