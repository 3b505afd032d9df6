package com.gallarel.framework.ui;

import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Selection handles of a text item; the same handles as AppLog.
 */
public class Handles extends AppLog {
	public Handles(JComponent canvas, Rectangle bounds) {
		super(canvas, bounds);
	}
}
