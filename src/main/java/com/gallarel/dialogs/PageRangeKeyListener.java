package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This class is registered as a KeyListener with AlbumDialog in order to
 * enable the OK button
 * @see AlbumDialog
 */
final class PageRangeKeyListener extends KeyAdapter
{
	private AlbumDialog panel;
	
	PageRangeKeyListener(AlbumDialog panel)
	{
		super();
		this.panel = panel;
	}
	
	/**
	 * Checked on every key release, so deleting the last character disables OK again.
	 */
	public final void keyReleased(KeyEvent e)
	{
		panel.okButton.setEnabled(panel.nameField.getText().length() > 0);
	}	
}
