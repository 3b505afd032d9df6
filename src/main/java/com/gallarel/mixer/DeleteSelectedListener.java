/*
 * Removes the owner's selected thumbnails, then lays out the remaining ones again; layout must
 * follow removal.
 */
package com.gallarel.mixer;

final class DeleteSelectedListener implements java.awt.event.ActionListener
{
	private MixImagesPanel owner;

	DeleteSelectedListener(MixImagesPanel panel)
	{
		owner = panel;
	}

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
   		owner.removeSelected();
   		owner.layoutThumbnails();
    }
}
