/*
 * A LineBorder whose insets are fixed at construction: 3 on the top, left and right, and the line
 * thickness on the bottom. The line colour can be changed after construction.
 */
package com.gallarel.model;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.LineBorder;

final class PaddedLineBorder extends LineBorder {
	private Insets borderInsets;

	public PaddedLineBorder(StyledTextPane pane, Color color) {
		super(color);
		// thickness is read after super(color) has set it. LineBorder(Color) uses a thickness of
		// 1, so the bottom inset is 1.
		borderInsets = new Insets(3, 3, thickness, 3);
	}

	public final void setLineColor(Color color) {
		this.lineColor = color;
	}

	@Override
	public final Insets getBorderInsets(Component c) {
		return borderInsets;
	}

	@Override
	public final Insets getBorderInsets(Component c, Insets insets) {
		// Copies the values into the caller's Insets so the shared borderInsets object is never
		// handed out for changes.
		insets.set(borderInsets.top, borderInsets.left, borderInsets.bottom, borderInsets.right);
		return insets;
	}

}
