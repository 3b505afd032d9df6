/*
 * Passes each action event to AlbumDialog.handlePrimaryAction together with the AlbumDialog
 * supplied at construction.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageRangeActionListener implements ActionListener
{
	private AlbumDialog panel;
	
	PageRangeActionListener(AlbumDialog albumDialog)
	{
		panel = albumDialog;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		AlbumDialog.handlePrimaryAction(this.panel, event);
	}
  }
