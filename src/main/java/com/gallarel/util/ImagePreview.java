package com.gallarel.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * A panel that shows an image scaled to fit and centered, optionally in a white frame with a
 * shadow line and with a caption under it.
 */
public class ImagePreview extends JPanel {

	/** The image shown; null shows nothing. */
	public BufferedImage image;
	/** Text drawn under the image; null or empty for none. */
	public String caption;
	/** The size whose proportions the image is shown in; null uses the image's own size. */
	public Dimension imageSize;

	private boolean framed;

	public ImagePreview() {
	}

	public void setFramed(boolean framed) {
		this.framed = framed;
	}

	/** Loads the image from the file; a file that cannot be read leaves no image. */
	public void loadImage(String path) {
		image = null;
		imageSize = null;
		if (path == null) {
			return;
		}
		try {
			image = ImageIO.read(new File(path));
		} catch (IOException e) {
			ErrorReporter.log(e);
		}
	}

	/** Shows the image of the file; null clears the preview. */
	public void setImagePath(String path) {
		loadImage(path);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		int border = framed ? 8 : 2;
		int captionHeight = caption != null && caption.length() > 0 ? g2.getFontMetrics().getHeight() : 0;
		int w = getWidth() - 2 * border;
		int h = getHeight() - 2 * border - captionHeight;
		int iw = imageSize != null ? imageSize.width : image.getWidth();
		int ih = imageSize != null ? imageSize.height : image.getHeight();
		if (w > 0 && h > 0 && iw > 0 && ih > 0) {
			double scale = Math.min((double) w / iw, (double) h / ih);
			int dw = (int) Math.round(iw * scale);
			int dh = (int) Math.round(ih * scale);
			int x = (getWidth() - dw) / 2;
			int y = (getHeight() - captionHeight - dh) / 2;
			if (framed) {
				g2.setColor(Color.GRAY);
				g2.fillRect(x - border + 3, y - border + 3, dw + 2 * border, dh + 2 * border);
				g2.setColor(Color.WHITE);
				g2.fillRect(x - border, y - border, dw + 2 * border, dh + 2 * border);
			}
			g2.drawImage(image, x, y, dw, dh, null);
			if (captionHeight > 0) {
				g2.setColor(getForeground());
				int cw = g2.getFontMetrics().stringWidth(caption);
				g2.drawString(caption, (getWidth() - cw) / 2,
						y + dh + border + g2.getFontMetrics().getAscent());
			}
		}
		g2.dispose();
	}
}
