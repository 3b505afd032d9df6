/*
 * Shows the owner's popup menu on any mouse press at the anchor's left edge and last pixel row, so
 * the menu overlaps the anchor by one pixel.
 */
package com.gallarel.framework;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMenuTrigger extends MouseAdapter
{
	private FillGauge owner;

	PopupMenuTrigger(FillGauge caller)
	{
		owner = caller;
	}

	@Override
	public final void mousePressed(MouseEvent me)
	{
		owner.popupMenu.show(owner, owner.anchor.getX(), owner.anchor.getY()
				+ owner.anchor.getHeight() - 1);
	}
}
