/*
 * While the owner's selection is active, each drag moves the end point to the mouse position,
 * refreshes the owner and shows the absolute width and height in the status label. For example,
 * start (10,20) and end (4,50) show "W:6 H:30".
 */
package com.gallarel.framework.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import com.gallarel.framework.AppContext;

final class SelectionDragAdapter extends MouseMotionAdapter {
	private FrameworkCleanup owner;

	SelectionDragAdapter(FrameworkCleanup frameworkCleanup) {
		this.owner = frameworkCleanup;
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public final void mouseDragged(MouseEvent e) {
		if (this.owner.getSelection().isActive()) {
			this.owner.setEndPoint(e.getPoint());
			this.owner.refresh();
			AppContext.settings.getStatusLabel().setText("W:" + Math.abs(this.owner.endPoint.x - this.owner.startPoint.x) + " H:" + Math.abs(this.owner.endPoint.y - this.owner.startPoint.y));
		}
	}
	
}
