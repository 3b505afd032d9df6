package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the close button on the book presentation panel.
 */
final class PreviewOpenListener implements ActionListener{
	private BookPreviewPopup preview;
	
	/**
	 * @param preview The parent presentation panel
	 */
	PreviewOpenListener(BookPreviewPopup preview) {
		this.preview = preview;
	}

	/**
	 * Invoked when the close button is clicked. Closes (removes from view) the 
	 * presentation panel by running its closing animation.
	 */
	public final void actionPerformed(ActionEvent e) {
		// Only the close animation is started here. The popup is removed from the overlays when
		// that animation ends.
		preview.closeAnimator.start();
	}
}
