package com.gallarel.editor.dnd;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Timer step that slides the drag picture of a failed drop back to where the drag started, then
 * clears and hides the glass pane.
 */
public final class ReturnTimerListener implements ActionListener {
	private GlassPane glassPane;
	private Point current;
	private Point target;

	public ReturnTimerListener(GlassPane glassPane, Point from, Point to) {
		this.glassPane = glassPane;
		this.current = new Point(from);
		this.target = to == null ? new Point(from) : new Point(to);
	}

	public void actionPerformed(ActionEvent e) {
		int dx = target.x - current.x;
		int dy = target.y - current.y;
		if (Math.abs(dx) <= 2 && Math.abs(dy) <= 2) {
			((Timer) e.getSource()).stop();
			glassPane.setDragData(null, 0);
			glassPane.setVisible(false);
			DragHelper.setDragging(false);
			return;
		}
		// Each step covers a fifth of the remaining distance.
		current.translate(dx / 5 + Integer.signum(dx), dy / 5 + Integer.signum(dy));
		glassPane.updatePosition(current);
		glassPane.repaint(glassPane.getDirtyRegion());
	}
}
