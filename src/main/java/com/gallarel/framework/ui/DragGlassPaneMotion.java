/*
 * During a drag started from the photo list, moves the glass pane's drag image to follow the
 * pointer and repaints only its dirty area.
 */
package com.gallarel.framework.ui;

import java.awt.Point;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceMotionListener;

import javax.swing.SwingUtilities;

import com.gallarel.editor.dnd.DragUtil;
import com.gallarel.editor.dnd.PrintRunner;

final class DragGlassPaneMotion implements DragSourceMotionListener {
	
	private PhotoList owner;

	DragGlassPaneMotion(PhotoList owner) {
		this.owner = owner;
	}

		public final void dragMouseMoved(DragSourceDragEvent e) {
			if (!DragUtil.isDraggingFrom(owner)) {
				return;
			}

			PrintRunner glassPane = (PrintRunner) SwingUtilities.getRootPane(
					owner).getGlassPane();
			// Cloned so that converting to glass-pane coordinates leaves the event's own point
			// unchanged.
			Point p = (Point) e.getLocation().clone();

			SwingUtilities.convertPointFromScreen(p, glassPane);
			glassPane.updatePosition(p);
			glassPane.repaint(glassPane.getDirtyRect());
		}
	}
