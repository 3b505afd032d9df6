package com.gallarel.mixer;

/**
 * "Sort by date" button of the photo step: sorts the photos oldest first and lays them out again.
 */
final class SortByDateListener implements java.awt.event.ActionListener
{
	private MixImagesPanel owner;

	SortByDateListener(MixImagesPanel panel)
	{
		owner = panel;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		owner.sortByDate();
		owner.layoutThumbnails();
	}
}
