package com.gallarel.framework.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Transparent scroll pane that scrolls its view in one direction only, with a thin scroll bar.
 * The orientation is SwingConstants.HORIZONTAL or VERTICAL.
 */
public class ListScroller extends JScrollPane {
	private int orientation;

	public ListScroller(Component view, int orientation) {
		super(view);
		this.orientation = orientation;
		setBorder(BorderFactory.createEmptyBorder());
		setViewportBorder(null);
		getViewport().setOpaque(false);
		if (orientation == SwingConstants.HORIZONTAL) {
			setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);
			setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
			getHorizontalScrollBar().setUI(new ThinScrollBarUI());
			getHorizontalScrollBar().setOpaque(false);
		} else {
			setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
			setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
			getVerticalScrollBar().setUI(new ThinScrollBarUI());
			getVerticalScrollBar().setOpaque(false);
		}
		setLimit(16);
	}

	@Override
	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
		if (getViewport() != null)
			getViewport().setOpaque(isOpaque);
	}

	/**
	 * Sets the distance, in pixels, of one scroll step (arrow key, wheel notch).
	 */
	public void setLimit(int step) {
		if (orientation == SwingConstants.HORIZONTAL)
			getHorizontalScrollBar().setUnitIncrement(step);
		else
			getVerticalScrollBar().setUnitIncrement(step);
	}
}
