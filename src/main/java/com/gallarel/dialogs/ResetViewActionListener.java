/*
 * Resets the crop dialog's selection state according to the page type, then repaints its view.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	Listener that resets the crop selection and repaints the view
 */
final class ResetViewActionListener implements ActionListener {
	private CropDialog target;
	
	ResetViewActionListener(CropDialog dialog) {
		target = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		// A page without a type property drops the selection back to full frame with the overlay
		// shown; otherwise the selection is stretched over the whole canvas.
		if (target.page.getProperty("type") == null) {
			target.selection = null;
			target.fullFrame = true;		
			target.sizeFixed = false;
			target.moved = false;
			target.overlay.visible = true;
		} else {
			target.selection.x = 0;
			target.selection.y = 0;
			target.selection.width = target.canvas.getWidth();
			target.selection.height = target.canvas.getHeight();						
			target.startX = 0;
			target.startY = 0;
			target.endX = target.selection.width;
			target.endY = target.selection.height;
			target.fixedWidth = target.selection.width;
			target.fixedHeight = target.selection.height;
			// Example: a 400 by 300 canvas gives aspect ratio 1.333, and because the division is
			// floating point a zero height gives infinity or NaN rather than an exception.
			target.aspectRatio = ((double)target.selection.width) / ((double)target.selection.height);
		}
		target.view.repaint();
	}
}
