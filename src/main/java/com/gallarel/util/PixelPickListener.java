/*
 * On mouse press, converts the press point to screen coordinates relative to the dialog's
 * screenComponent. It then reads that screen pixel's colour through the picker's pixelSource and
 * makes it the chooser's selected colour.
 */
package com.gallarel.util;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class PixelPickListener extends MouseAdapter {

	private ColorChooserDialog dialog;

	PixelPickListener(ColorChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void mousePressed(MouseEvent evt) {
		Point clickPt = evt.getPoint();

		SwingUtilities.convertPointToScreen(clickPt, dialog.screenComponent);

		Color pixelColor = dialog.picker.pixelSource.getPixelColor(
				clickPt.x, clickPt.y);

		dialog.getColorSelectionModel().setSelectedColor(pixelColor);
	}

}
