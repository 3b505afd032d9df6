/*
 * Removes the owner's selected thumbnails and then rebuilds the thumbnail layout from what
 * remains.
 */
package com.gallarel.mixer;

final class RemoveSelectedListener2 implements java.awt.event.ActionListener
{
	private MixImagesPanel owner;

	RemoveSelectedListener2(MixImagesPanel panel)
	{
		owner = panel;
	}

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
   		owner.removeSelected();
   		owner.layoutThumbnails();
    }
}
