/*
 * Turns mouse events on a list into drag calls on a ReorderableList. A press records the point,
 * and dragging past a small threshold starts the drag. Each later motion updates the drop
 * position, and the release ends the drag.
 */
package com.gallarel.export.wizard;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import com.gallarel.framework.ReorderableList;

final class PageDragMouseHandler extends MouseInputAdapter {
	private ReorderableList target;
	private boolean dragging;
	private Point pressPoint;

	public PageDragMouseHandler(ReorderableList target) {
		this.target = target;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		pressPoint = e.getPoint();
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		if (dragging) {
			target.endDrag(e.getPoint());
			dragging = false;
		}
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		if (!dragging) {
			Point dragOrigin = e.getPoint();
			// A drag starts only once the pointer is more than 5 pixels from the press point, so
			// small jitter during a click does not start one.
			if (distance(pressPoint, dragOrigin) > 5) {
				target.beginDrag(pressPoint);
				dragging = true;
			}
		}
		if (dragging) {
			target.dragOver(e.getPoint());
		}
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		if (dragging) {
			// Leaving the list clears the drop position, but the drag stays active and resumes on
			// re-entry.
			target.setDropIndex(-1);
		}
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		if (dragging) {
			target.dragOver(e.getPoint());
		}
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
	}

	private double distance(Point p1, Point p2) {
		double dx = Math.abs(p1.x - p2.x);
		double dy = Math.abs(p1.y - p2.y);
		return Math.sqrt((dx * dx) + (dy * dy));
	}
}
