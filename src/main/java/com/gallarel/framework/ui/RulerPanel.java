/*
 * Draws a 20-pixel-thick horizontal or vertical ruler with numbered unit ticks, half-unit ticks
 * and small subdivision ticks, plus a red line at an observed DragPosition. recalculate picks the
 * units from the RulerUnits preference and page size mode, lets the open album's stored ruler size
 * override the unit count for non-pixel units, then sets scale as pixels per subdivision; the
 * constructor and setLength rerun it. Marker changes reach update, which only repaints. The
 * preferred size follows the current canvas width or height along the ruler.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Album;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;

public final class RulerPanel extends JPanel implements Observer, SwingConstants {

	/**
	 * Extent in pixels along the ruler; ticks beyond it are skipped.
	 */
	private int length;
	private int orientation;
	private Font font;
	private DragPosition marker = null;
	private DecimalFormat format = new DecimalFormat("##.#");
	/**
	 * Value added per labelled unit tick: 1 for inches, 20 for metric and 100 for pixels.
	 */
	private int labelStep = 1;
	private int subdivisions = 8;
	private float unitCount = 11;
	/**
	 * Pixels per subdivision tick, set by recalculate.
	 */
	private float scale = 1;
	private Color color;

	public RulerPanel(int length, int orientation) {
		super();
		this.length = length;
		this.orientation = orientation;
		font = new Font("sans-serif", Font.PLAIN, 9);

		// The cross dimension is fixed at 20 pixels; getPreferredSize replaces the long side with
		// the canvas size.
		int width = (orientation == HORIZONTAL) ? length : 20;
		int height = (orientation == HORIZONTAL) ? 20 : length;
		setPreferredSize(new Dimension(width, height));
		setOpaque(false);

		recalculate();
	}

	public final void setMarker(DragPosition marker) {
		this.marker = marker;
		// Registers this panel as observer so each marker change repaints; a null marker throws
		// here.
		marker.addObserver(this);
	}

	public final DragPosition getMarker() {
		return marker;
	}

	public final void setLength(int length) {
		this.length = length;
		recalculate();
		repaint();
	}

	@Override
	public final Dimension getPreferredSize() {

		// Reads the canvas from AppContext on every call, so the app context must exist before
		// layout.
		PageCanvas canvas = AppContext.instance.getCanvas();

		Dimension dimension;
		if (orientation == HORIZONTAL) {
			dimension = new Dimension(canvas.getWidth(), super.getPreferredSize().height);
		} else {
			dimension = new Dimension(super.getPreferredSize().width, canvas.getHeight());
		}

		return dimension;
	}

	public final void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Picks unit count, label step and subdivisions from the RulerUnits preference (1 pixels, 2
	 * metric, anything else inches), then derives the spacing between ticks and repaints, so a
	 * changed preference shows at once.
	 */
	public final void recalculate() {

		int units = 0;

		String unitsValue = null;
		if (Preferences2.getInstance() != null) {
			unitsValue = Preferences2.getInstance().get("RulerUnits");
		}
		if (unitsValue != null) {
			// A non-numeric preference throws NumberFormatException; a missing one leaves units at
			// 0, meaning inches.
			units = Integer.valueOf(unitsValue);
		}

		if (units == 1) { // pixels
			// One unit per 100 pixels, e.g. length 1100 gives 11 units labelled 100 through 1100.
			unitCount = length / 100f;
			labelStep = 100;
			subdivisions = 10;
		} else if (units == 2) { // metric

			if (orientation == HORIZONTAL) {
				unitCount = 13.97f;
			} else {
				unitCount = 10.795f;
			}

			// Size modes 1 (square) and 2 (portrait) override the landscape defaults set just
			// above.
			if (PageLayout.getSizeMode() == 1) { // square
				unitCount = 15.24f;
			} else if (PageLayout.getSizeMode() == 2) { // portrait
				if (orientation == HORIZONTAL) {
					unitCount = 10.795f;
				} else {
					unitCount = 13.97f;
				}
			}

			labelStep = 20;
			subdivisions = 10;

		} else { // inches
			if (orientation == HORIZONTAL) {
				unitCount = 11;
			} else {
				unitCount = 8.5f;
			}

			if (PageLayout.getSizeMode() == 1) { // square
				unitCount = 12;
			} else if (PageLayout.getSizeMode() == 2) { // portrait
				if (orientation == HORIZONTAL) {
					unitCount = 8.5f;
				} else {
					unitCount = 11;
				}
			}

			// Eight subdivisions per inch.
			labelStep = 1;
			subdivisions = 8;
		}

		Album album;
		if (AppContext.instance != null) {
			album = AppContext.instance.getProjectController().project;
			if (album != null) {
				if (units != 1) {// leave pixel ruler untouched

					/*
					 * use the album's page size rather than the canvas size
					 */
					double size;
					// The album's size lives under ruler_H_Size or ruler_V_Size; a value of 0 or
					// less keeps the defaults chosen above.
					if (orientation == HORIZONTAL) {
						size = album.getDouble("ruler_H_Size");
					} else {
						size = album.getDouble("ruler_V_Size");
					}

					if (units == 0) {
						// In inch mode a size above 20 is taken as millimetres and converted to
						// inches rounded to a tenth, e.g. 279.4 gives 110.0, then 110, then 11.0.
						if (size > 20) {
							size = size * 10 / 25.4;
							size = Math.round(size);
							size = size / 10;
						}
					} else if (units == 2) {

						if (size > 0) {
							// In metric mode a size below 20 is taken as inches and converted to
							// millimetres rounded to a tenth, then divided by 20, e.g. 11 gives
							// 279.4 and then 13.97, the metric landscape default.
							if (size < 20) {
								size = size * 10 * 25.4;
								size = Math.round(size);
								size = size / 10;
							}

							size = size / 10;
							size = size / 2;
						}
					}

					if (size > 0) {
						unitCount = (float) size;
					}
				}
			}
		}

		// E.g. length 880 with 11 units and 8 subdivisions gives 10 pixels per tick.
		scale = length / unitCount / subdivisions;
		repaint();
	}

	public final void update(Observable o, Object arg) {
		// Marker moves only need a repaint; scale is unaffected.
		repaint();
	}

	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g;
		g2.setFont(font);

		if (color != null) {
			g2.setColor(color);
		}

		if (orientation == HORIZONTAL) {

			// Zero mark at the ruler's start.
			g2.drawLine(0, 1, 0, 10);

			// The loop runs once per whole or partial unit, e.g. 9 times for 8.5, and ticks past
			// length in the last unit are skipped.
			for (int i = 0; i < unitCount; i++) {
				for (int sub = 1; sub <= subdivisions; sub++) {
					// Position is scale times the subdivisions counted from zero, e.g. scale 10,
					// unit 2, sub 3 gives 10 * (16 + 3) = 190.
					int tick = Math.round(scale * ((i * subdivisions) + sub));

					if (tick > length) {
						continue;
					}

					// Half and full unit ticks are long, reaching y 10, and only full units are
					// labelled; with 8 subdivisions the half tick is sub 4, with 10 it is sub 5.
					if ((sub == subdivisions / 2) || (sub == subdivisions)) {
						g2.drawLine(tick, 1, tick, 10);
						if (sub == subdivisions) {
							String label = format.format((i + 1) * labelStep);
							// Shifting left two pixels per character roughly centres the label on
							// the tick.
							g2.drawString(label, tick - label.length() * 2, 19);
						}
					} else {
						// Remaining subdivision ticks are short, reaching y 5.
						g2.drawLine(tick, 1, tick, 5);
					} // end small lines

				} // end subdivisions
			} // end units

			if (marker != null) {
				int x = marker.startX;
				// A position of Integer.MIN_VALUE or beyond length draws no marker.
				if ((x != Integer.MIN_VALUE) && (x <= length)) {
					g2.setColor(Color.red);

					g2.drawLine(x, 1, x, 18);
				}
			}

		} else { // VERTICAL

			g2.drawLine(1, 0, 10, 0);

			for (int i = 0; i < unitCount; i++) {
				for (int sub = 1; sub <= subdivisions; sub++) {
					int tick = Math.round(scale * ((i * subdivisions) + sub));

					if (tick > length) {
						continue;
					}

					if ((sub == subdivisions / 2) || (sub == subdivisions)) {
						g2.drawLine(1, tick, 10, tick);
						if (sub == subdivisions) {
							String label;
							label = format.format((i + 1) * labelStep);
							// Labels are stacked one character per row, 8 pixels apart around the
							// tick; labels longer than three characters are not drawn.
							if (label.length() == 1) {
								g2.drawString(label, 13, tick + 4);
							} else if (label.length() == 2) {
								g2.drawString(label.substring(0, 1), 13, tick);
								g2.drawString(label.substring(1, 2), 13, tick + 8);
							} else if (label.length() == 3) {
								g2.drawString(label.substring(0, 1), 13, tick - 4);
								g2.drawString(label.substring(1, 2), 13, tick + 4);
								g2.drawString(label.substring(2, 3), 13, tick + 12);
							}
						}
					} else {
						g2.drawLine(1, tick, 5, tick);
					}

				} // end subdivisions
			} // end units

			if (marker != null) {
				int y = marker.startY;
				// A position of Integer.MIN_VALUE or beyond length draws no marker.
				if ((y != Integer.MIN_VALUE) && (y <= length)) {
					g2.setColor(Color.red);

					g2.drawLine(1, y, 18, y);
				}
			}
		}
	}

}
