package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Page2;
import com.gallarel.util.PageLayout;

/**
 * Link between a page chooser and its dialog: enables the dialog's buttons only while pages are
 * chosen, and renders page pictures of the album open in the editor for the print preview.
 */
public final class ButtonAdapter {
	private final JButton[] buttons;

	public ButtonAdapter(JButton... buttons) {
		this.buttons = buttons;
	}

	/** Enables or disables the dialog's buttons. */
	public void setButtonsEnabled(boolean enabled) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] != null)
				buttons[i].setEnabled(enabled);
		}
	}

	/** Enables the buttons while the chooser has a valid selection. */
	public void setActive(boolean active) {
		setButtonsEnabled(active);
	}

	/**
	 * Renders page pageNumber (1-based) to fit width x height. With a crop rectangle (in page
	 * units, the page being PageLayout.scaledWidth by 600) only that part of the page is drawn.
	 * Returns null when no album is open or the page does not exist.
	 */
	public ImageIcon createIcon(int pageNumber, int width, int height, Rectangle crop) {
		if (AppContext.mainWindow == null || width <= 0 || height <= 0)
			return null;
		PageCanvas canvas = AppContext.mainWindow.getCanvas();
		Page2 page = canvas.getSection(pageNumber - 1);
		if (page == null)
			return null;
		Rectangle area = crop != null ? crop : new Rectangle(0, 0, PageLayout.scaledWidth, 600);
		double scale = Math.min((double) width / area.width, (double) height / area.height);
		int pageW = Math.max(1, (int) Math.round(PageLayout.scaledWidth * scale));
		int pageH = Math.max(1, (int) Math.round(600 * scale));
		BufferedImage full = new BufferedImage(pageW, pageH, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = full.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setColor(Color.white);
		g.fillRect(0, 0, pageW, pageH);
		g.setClip(0, 0, pageW, pageH);
		canvas.renderPage(g, page, null);
		g.dispose();
		if (crop == null)
			return new ImageIcon(full);
		Rectangle part = new Rectangle((int) Math.round(area.x * scale), (int) Math.round(area.y * scale),
				(int) Math.round(area.width * scale), (int) Math.round(area.height * scale))
				.intersection(new Rectangle(0, 0, pageW, pageH));
		if (part.isEmpty())
			return new ImageIcon(full);
		return new ImageIcon(full.getSubimage(part.x, part.y, part.width, part.height));
	}
}
