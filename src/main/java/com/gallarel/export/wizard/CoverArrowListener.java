/*
 * Handles clicks on the two preview arrow labels of a PageOrderPage, stepping its preview strip
 * forward or back through the page entries.
 */
package com.gallarel.export.wizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Preview navigation arrow clicked
 */
final class CoverArrowListener extends MouseAdapter {
	private PageOrderPage owner;

	CoverArrowListener(PageOrderPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.getSource()== owner.rightArrow) {
			// Moves forward only while the current page is before the last entry index.
			if (owner.previewStrip.getCurrentPage()<owner.pageEntries.size()-1) {
				owner.previewStrip.nextPage();
			}
		} else if (e.getSource()== owner.leftArrow) {
			if (owner.previewStrip.getCurrentPage()>=0) {
				owner.previewStrip.previousPage();
			}
		}
	}
}
