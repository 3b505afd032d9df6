/*
 * Supplies the preview strip's page images from PageOrderPage's entries, using a blank image for
 * entries without an icon. Each lookup also refreshes the navigation labels.
 */
package com.gallarel.export.wizard;

import java.awt.Image;

import com.gallarel.preview.PlaybackController;

final class PagePreviewStrip extends PlaybackController {
	private PageOrderPage owner;

	PagePreviewStrip(PageOrderPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final Image getPageImage(int pageNum) {
        Image image = null;
        // Indexes outside the entry list return null.
        if (imageSource != null && pageNum >= 0 && pageNum < owner.pageEntries.size()) {
        	owner.updateNavLabels();
        	if (((IconHolder)owner.pageEntries.get(pageNum)).icon == null) {
	            image = getBlankImage();
        	} else {
        		image = ((IconHolder)owner.pageEntries.get(pageNum)).icon.getImage();
        	}
        }
        return image;
    }

}
