/*
 * Paints a preview image centred on a light grey panel, and draws the mat outline behind it when
 * the PhotoMatDialog enables it. Mat colour and width are read from the dialog on every paint, so
 * a repaint shows new settings.
 */
package com.gallarel.dialogs;

import com.gallarel.model.Outline;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * JPanel that displays images for preview in the Matmaker dialog
 */
final class ImagePreviewPanel extends JPanel {
	private Outline grid = null;
	private BufferedImage image = null;
	private PhotoMatDialog settings;

	/**
	 * Create the preview panel
	 * 
	 * @param dialog Reference to the PhotoMatDialog
	 */
	public ImagePreviewPanel(PhotoMatDialog dialog) {
		super();
		Graphics g;
		settings = dialog;
		grid = new Outline();
		// With no image in the dialog, the bundled sample is copied into an RGB BufferedImage.
		// ImageIcon loads synchronously, so the width and height are already known here.
		if (settings.image == null) {
			URL url = getClass().getResource("/images/dlg/sampleimage.jpg");
			ImageIcon icon = new ImageIcon(url);
			Image temp = icon.getImage();
			image = new BufferedImage(temp.getWidth(null), temp.getHeight(null), BufferedImage.TYPE_INT_RGB);
			g = image.getGraphics();
			g.drawImage(temp, 0, 0, null);
			g.dispose();
		} else {
			image = settings.image;
		}
		// The outline is sized from the image only once, here in the constructor.
		grid.setExtraHeight(image.getHeight());
		grid.setExtraWidth(image.getWidth());
	}

	/**
	 * Overridden paint method that paints the loaded image with the Mat
	 * applied
	 */
	@Override
	public final void paintComponent(Graphics graphics) {
		Graphics2D graphics2d = (Graphics2D) graphics;
		graphics2d.setColor(Color.LIGHT_GRAY);
		graphics2d.fillRect(0, 0, getWidth(), getHeight());
		// Example: a 300 pixel wide panel and a 200 pixel image give startX 50, while an image
		// larger than the panel gets a negative start and is clipped.
		int startX = (getWidth() - image.getWidth()) / 2;
		int startY = (getHeight() - image.getHeight()) / 2;
		grid.setColor(settings.matColor);
		grid.setWidth(settings.matSize);
		if (settings.matEnabled) {
			// The outline is painted first so the image is drawn on top of it.
			grid.paintOutline(graphics2d, startX, startY);
		}
		graphics2d.drawImage(image, startX, startY, null);
	}
}
