/*
 * Hands each action event, together with the AlbumDialog given at construction, to
 * AlbumDialog.handleSecondaryAction.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageRangeActionForwarder implements ActionListener
{
	private AlbumDialog panel;
	
	PageRangeActionForwarder(AlbumDialog albumDialog)
	{
		this.panel = albumDialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		AlbumDialog.handleSecondaryAction(this.panel, event);
	}
}
