package com.gallarel.preview;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.ErrorReporter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Image retrieval helper for the book preview panel. The 
 * getImage() method of the {@link PlaybackController} is
 * overridden here to return rescaled page images.
 */
final class PageImageProvider extends PlaybackController {
	private Page book;

	/**
	 * Constructor.
	 * 
	 * @param book
	 */
	PageImageProvider(BookPreviewPopup popup, Page book) {
		this.book = book;
		turnPagesOnClick();
	}
	
	/* (non-Javadoc)
	 * @see com.gallarel.preview.PlaybackController#getImage(int)
	 */
	@Override
	protected final Image getImage(int index) {
		// no image folder set
		if (imageSource == null)
			return null;
		
		// get the page image
		String src = ((Page2) book.children.get(index)).getAttribute("pageimage");
		// The item at index must be a Page2 whose pageimage attribute names a file under baseDir.
		// The image is read scaled by 2. A failed read is reported and yields null, as does an
		// unset baseDir.
		BufferedImage bImg = null;
		try {
			bImg = ThumbnailCache.readImageScaled(imageSource +
					File.separator + src, 2, false);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return bImg;
	}
}
