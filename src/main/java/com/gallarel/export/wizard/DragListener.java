/*
 * Turns raw mouse events on a reorderable list into a drag: a press records the point, and only
 * once the pointer has moved more than 5 pixels from it does the list get beginDrag. From then on
 * it gets dragOver on every drag or re-entry, a drop index of -1 on exit, and endDrag on release.
 */
package com.gallarel.export.wizard;

import com.gallarel.framework.ReorderableList;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class DragListener extends MouseAdapter implements MouseMotionListener {
	// Private Fields (3)
	private boolean dragging;

	private Point pressPoint;

	private ReorderableList target;

	// Constructors (1)
	public DragListener(ReorderableList target) {
		this.target = target;
	}

	// Public Instance Methods (6)
	@Override
	public final void mouseDragged(MouseEvent e) {
		if (!dragging) {
			Point clickPoint = e.getPoint();
			int deltaX = Math.abs(pressPoint.x - clickPoint.x);
			int deltaY = Math.abs(pressPoint.y - clickPoint.y);
			// Example: a press at (10,10) dragged to (13,14) gives distance 5, not enough; (14,14)
			// gives about 5.66 and starts the drag.
			double dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
			if (dist > 5) {
				target.beginDrag(pressPoint);
				dragging = true;
			}
		}
		if (dragging) {
			target.dragOver(e.getPoint());
		}
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		if (dragging) {
			target.dragOver(e.getPoint());
		}
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		if (dragging) {
			target.setDropIndex(-1);
		}
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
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

}
