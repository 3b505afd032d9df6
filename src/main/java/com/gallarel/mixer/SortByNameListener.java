package com.gallarel.mixer;

/**
 * "Sort by name" button of the photo step: sorts the photos by file name and lays them out again.
 */
final class SortByNameListener implements java.awt.event.ActionListener
{
	private MixImagesPanel owner;

	SortByNameListener(MixImagesPanel panel)
	{
		owner = panel;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		owner.sortByName();
		owner.layoutThumbnails();
	}
}
