package com.gallarel.framework.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Icon showing a short text written vertically, for a narrow button. With LEFT the text reads
 * bottom to top, with RIGHT top to bottom. Font and colour are the button's.
 */
public class ButtonHint implements Icon {
	private Component button;
	private String text;
	private int alignment;

	public ButtonHint(Component button, String text, int alignment) {
		this.button = button;
		this.text = text;
		this.alignment = alignment;
	}

	private FontMetrics metrics() {
		Font f = button.getFont();
		return button.getFontMetrics(f);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(button.getFont());
		g2.setColor(button.getForeground());
		FontMetrics fm = metrics();
		if (alignment == SwingConstants.LEFT) {
			g2.translate(x + fm.getAscent(), y + getIconHeight());
			g2.rotate(-Math.PI / 2);
		} else {
			g2.translate(x + fm.getDescent(), y);
			g2.rotate(Math.PI / 2);
		}
		g2.drawString(text, 0, 0);
		g2.dispose();
	}

	public int getIconWidth() {
		return metrics().getHeight();
	}

	public int getIconHeight() {
		return metrics().stringWidth(text) + 4;
	}
}
