package com.gallarel.util;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Robot;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * A color chooser tab that picks the color of a pixel shown on screen: pressing the mouse on its
 * color field takes the color under the pointer.
 */
public class ColorChooserDialog extends AbstractColorChooserPanel {

	/** Reads pixel colors from the screen. */
	static final class ScreenPicker {
		final Robot pixelSource;

		ScreenPicker() throws AWTException {
			pixelSource = new Robot();
		}
	}

	/** The field the user presses the mouse on. */
	Component screenComponent;
	ScreenPicker picker;

	@Override
	protected void buildChooser() {
		setLayout(new BorderLayout(0, 6));
		try {
			picker = new ScreenPicker();
		} catch (AWTException e) {
			ErrorReporter.log(e);
			return;
		}
		screenComponent = new Spectrum();
		screenComponent.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		screenComponent.addMouseListener(new PixelPickListener(this));
		add(new JLabel(getDisplayName()), BorderLayout.NORTH);
		add(screenComponent, BorderLayout.CENTER);
	}

	@Override
	public void updateChooser() {
	}

	@Override
	public String getDisplayName() {
		return Messages.getString("PickColor");
	}

	@Override
	public Icon getSmallDisplayIcon() {
		return null;
	}

	@Override
	public Icon getLargeDisplayIcon() {
		return null;
	}

	/** A field of all hues (left to right) from light (top) to dark (bottom). */
	private static final class Spectrum extends JComponent {

		Spectrum() {
			setPreferredSize(new Dimension(256, 128));
		}

		@Override
		protected void paintComponent(Graphics g) {
			int w = getWidth();
			int h = getHeight();
			for (int x = 0; x < w; x++) {
				for (int y = 0; y < h; y++) {
					float v = (float) y / h;
					g.setColor(Color.getHSBColor((float) x / w, Math.min(1f, 2 * v),
							Math.min(1f, 2 - 2 * v)));
					g.fillRect(x, y, 1, 1);
				}
			}
		}
	}
}
