/*
 * Label that can draw a one-pixel underline under its text. After normal painting, it works out
 * where the text sits using Swing's compound-label layout and draws the line just below the
 * baseline.
 */
package com.gallarel.dialogs;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class UnderlinedLabel extends JLabel {
	/**
	 * When true, paint draws the underline; it starts as false and is read at each paint.
	 */
	public boolean underlined;

	/**
	 * The dialog argument is not stored.
	 */
	public UnderlinedLabel(PreferencesDialog dialog) {
		this.underlined = false;
	}

	/**
	 * Paints the label.
	 * @see javax.swing.JComponent#paint(Graphics) 
	 */
	@Override
	public final void paint(Graphics g) {
		super.paint(g);
		if (underlined) {
			Graphics g2 = g;
			Insets insets = this.getInsets();
			FontMetrics fm = g.getFontMetrics();
			Rectangle viewR = new Rectangle();
			Rectangle iconR = new Rectangle();
			Rectangle textR = new Rectangle();

			// Lay out the label to find where the text lies, then underline it.
			viewR.x = insets.left;
			viewR.y = insets.top;
			viewR.width = this.getWidth() - (insets.right + viewR.x);
			viewR.height = this.getHeight() - (insets.bottom + viewR.y);

			// This fills textR with the text's bounds using the label's own alignment and text
			// position, so the line follows the text even when there is an icon.
			SwingUtilities.layoutCompoundLabel(
			  this,
			  fm,
			  this.getText(),
			  this.getIcon(),
			  this.getVerticalAlignment(),
			  this.getHorizontalAlignment(),
			  this.getVerticalTextPosition(),
			  this.getHorizontalTextPosition(),
			  viewR,
			  iconR,
			  textR,
			  this.getText() == null ? 0 : ((Integer) UIManager.get("Button.textIconGap")).intValue()
			);

			// The line starts one pixel below the baseline, moved by the look-and-feel's text
			// shift; for example, text at y 4 with ascent 12 and offset 0 gives a line at y 17, as
			// wide as the text.
			int textShiftOffset = ((Integer) UIManager.get("Button.textShiftOffset")).intValue();
			g2.fillRect(textR.x + textShiftOffset, textR.y + fm.getAscent() + textShiftOffset + 1, textR.width, 1);
		}
	}
}
