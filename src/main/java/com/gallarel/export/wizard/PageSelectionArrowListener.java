/*
 * Moves the PageOrderPage2 list selection with its up and down arrows. Each click moves two items
 * for spreads, or one when the one-page calendar option is set.
 */
package com.gallarel.export.wizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Page selection arrow clicked
 */
final class PageSelectionArrowListener extends MouseAdapter {
	private PageOrderPage2 owner;

	PageSelectionArrowListener(PageOrderPage2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent evt) {
    	int jump = 2;
    	Object o = null;
    	if ((o = owner.getWizardData("Calendar_1PageOption"))!=null && o.equals(Boolean.TRUE))
    		jump = 1;
		int pos = owner.pageList.getSelectedIndex();
		if (evt.getSource()== owner.upArrow) {
			// Near either end the step drops to one; for example, selection 1 with up moves to 0.
			if (jump==2 && pos-2<0) jump = 1;
			owner.pageList.setSelectedIndex(pos-jump);
		} else if (evt.getSource()== owner.downArrow) {
			if (jump==2 && pos+2>owner.items.size()-1) jump = 1;
			owner.pageList.setSelectedIndex(pos+jump);
		}
	}
}
