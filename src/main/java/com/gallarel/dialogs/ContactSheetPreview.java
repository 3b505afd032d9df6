/*
 * Renders a preview of one printed sheet on a background thread from a map of named settings, then
 * hands the finished image to the dialog's preview canvas on the Swing event thread. launch shows
 * a wait cursor and starts a daemon thread that calls run. run calls render, and because it
 * catches any Throwable, it always queues the step that restores the default cursor, even when
 * rendering fails or returns null. render takes sizes, spacing and margins from the map, and takes
 * the placement entries, the selected pages and each page's scaled picture from the dialog.
 */
package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Draws the print dialog's preview of one sheet: the paper, its printable area and the page
 * pictures laid out as the settings say (size, spacing, images per row, placement and margins).
 * The picture is built on a background thread and then shown in the dialog's preview canvas.
 */
final class ContactSheetPreview implements Runnable {
	private final PrintSetupDialog dialog;
	private final Container parent;
	private final Map settings;

	ContactSheetPreview(PrintSetupDialog dialog, Container parent, Map settings) {
		this.dialog = dialog;
		this.parent = parent;
		this.settings = settings;
	}

	/** Starts building the preview; the canvas is updated when it is ready. */
	void launch() {
		parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Thread thread = new Thread(this, "ContactSheetPreview");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * A missing key or a non-numeric value counts as 0. So a missing paper size makes render
	 * return null, and missing spacing or margins simply become none.
	 */
	private float number(String key) {
		Object value = settings.get(key);
		return value instanceof Number ? ((Number) value).floatValue() : 0f;
	}

	public final void run() {
		BufferedImage sheet = null;
		try {
			sheet = render();
		} catch (Throwable t) {
			PrintSetupDialog.LOG.error("Preview failed", t);
		}
		final BufferedImage result = sheet;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The image is set only if rendering produced one, so a failed render keeps
				// whatever the canvas showed before.
				if (result != null && dialog.previewCanvas != null)
					dialog.previewCanvas.setImage(result);
				parent.setCursor(Cursor.getDefaultCursor());
			}
		});
	}

	private BufferedImage render() {
		Dimension size = (Dimension) settings.get("previewSize");
		float paperWidth = number("paperWidth");
		float paperHeight = number("paperHeight");
		if (size == null || paperWidth <= 0 || paperHeight <= 0)
			return null;
		// Preview pixels per point, and per inch.
		double scale = size.getWidth() / paperWidth;
		// Image size, spacing and margins are given in inches, so they are multiplied by inch. For
		// example, a 300-pixel-wide preview of 612-point paper gives scale of about 0.49 and inch
		// of about 35.3 pixels.
		double inch = scale * 72.0;

		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.white);
		g.fillRect(0, 0, size.width, size.height);

		Rectangle printable = new Rectangle((int) Math.round(number("printableX") * scale),
				(int) Math.round(number("printableY") * scale),
				(int) Math.round(number("printableWidth") * scale),
				(int) Math.round(number("printableHeight") * scale));
		g.setColor(new Color(220, 220, 240));
		g.drawRect(printable.x, printable.y, printable.width - 1, printable.height - 1);

		int count = (int) number("imagesPerPage");
		int perRow = Math.max(1, (int) number("imagesPerRow"));
		int rows = Math.max(1, (int) number("numRows"));
		int imageW = (int) Math.round(number("imageWidth") * inch);
		int imageH = (int) Math.round(number("imageHeight") * inch);
		int hSpace = (int) Math.round(number("hSpaceSpinner") * inch);
		int vSpace = (int) Math.round(number("vSpaceSpinner") * inch);
		// Columns are capped by the image count, so two images with four per row centre as a
		// two-wide grid. Rows still come from numRows, however, not from the count.
		int columns = Math.min(perRow, Math.max(1, count));
		int gridW = columns * imageW + (columns - 1) * hSpace;
		int gridH = rows * imageH + (rows - 1) * vSpace;

		// Placement: 0 centre on the page, 1 centre vertically from the left margin, 2 centre
		// horizontally from the top margin, 3 place at the left and top margins.
		int layout = 0;
		Object layoutItem = settings.get("layoutCombo");
		if (layoutItem != null && dialog.layoutCombo != null) {
			// The placement is found by matching the stored combo item against the dialog's items;
			// if nothing matches, it stays 0 (centred).
			for (int i = 0; i < dialog.layoutCombo.getItemCount(); i++)
				if (layoutItem.equals(dialog.layoutCombo.getItemAt(i)))
					layout = i;
		}
		int left = (int) Math.round(number("marginLeft") * inch);
		int top = (int) Math.round(number("marginTop") * inch);
		// When centring, a 300-pixel sheet with a 200-pixel grid gives x0 = 50. A grid wider than
		// the sheet gives a negative start, and drawing runs past the left edge.
		int x0 = (layout == 1 || layout == 3) ? left : (size.width - gridW) / 2;
		int y0 = (layout == 2 || layout == 3) ? top : (size.height - gridH) / 2;

		int[] pages = dialog.previewPanel != null ? dialog.previewPanel.getSelectedPages() : new int[0];
		Dimension previewSize = new Dimension(size);
		// Slots past the number of selected pages are drawn only as grey outlines.
		for (int i = 0; i < count; i++) {
			int row = i / perRow;
			int col = i % perRow;
			Rectangle bounds = new Rectangle(x0 + col * (imageW + hSpace), y0 + row * (imageH + vSpace),
					imageW, imageH);
			g.setColor(Color.lightGray);
			g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
			// Slots 2 pixels or smaller are left as outlines, with no page picture.
			if (i < pages.length && bounds.width > 2 && bounds.height > 2) {
				JLabel label = PrintSetupDialog.createPreviewImage(dialog, bounds, previewSize, pages[i]);
				Icon icon = label.getIcon();
				if (icon != null) {
					// The page picture is centred in its slot; each picture keeps its own size,
					// which may differ from the slot.
					int ix = bounds.x + (bounds.width - icon.getIconWidth()) / 2;
					int iy = bounds.y + (bounds.height - icon.getIconHeight()) / 2;
					icon.paintIcon(null, g, ix, iy);
				}
			}
		}
		g.dispose();
		return image;
	}
}
