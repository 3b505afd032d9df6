/*
 * Finishes a drag that started in a PhotoList and was drawn on the root pane's GlassPane. A failed
 * drop starts a timer that animates the image back, while a successful one hides the glass pane at
 * once. Only dragDropEnd does any work.
 */
package com.gallarel.framework.ui;

import com.gallarel.editor.dnd.DragHelper;
import com.gallarel.editor.dnd.GlassPane;
import com.gallarel.editor.dnd.ReturnTimerListener;

import java.awt.Point;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

final class GlassPaneDragListener implements DragSourceListener {

	private PhotoList owner;

	private GlassPaneDragListener(final PhotoList owner, final byte b) {
		this.owner = owner;
	}

	@Override
	public final void dragDropEnd(final DragSourceDropEvent dragSourceDropEvent) {
		// Ignores drops from drags this list did not start.
		if (!DragHelper.isDragging(this.owner)) {
			return;
		}


		DragHelper.setSource(null);
		final GlassPane glassPane = (GlassPane) SwingUtilities.getRootPane(this.owner).getGlassPane();
		// The screen location is converted on a copy into glass-pane coordinates.
		final Point point = (Point) dragSourceDropEvent.getLocation().clone();
		SwingUtilities.convertPointFromScreen(point, glassPane);
		if (!dragSourceDropEvent.getDropSuccess()) {
			// On a failed drop, a 16 ms Swing timer drives ReturnTimerListener from the drop point
			// back to the owner's dragStart. Cleanup is left to that listener.
			new Timer(16, new ReturnTimerListener(glassPane, point, this.owner.dragStart)).start();
			return;
		}

		// A successful drop repaints the region the dragged image covered, clears the drag data,
		// hides the pane and resets the global dragging flag.
		glassPane.setDropPoint(point);
		glassPane.repaint(glassPane.getDirtyRegion());
		glassPane.setDragData(null, 0);
		glassPane.setVisible(false);
		DragHelper.setDragging(false);

	}

	@Override
	public final void dragEnter(final DragSourceDragEvent dragSourceDragEvent) {
	}

	@Override
	public final void dragExit(final DragSourceEvent dragSourceEvent) {
	}

	@Override
	public final void dragOver(final DragSourceDragEvent dragSourceDragEvent) {
	}

	@Override
	public final void dropActionChanged(final DragSourceDragEvent dragSourceDragEvent) {
	}

	GlassPaneDragListener(final PhotoList photoList) {
		this(photoList, (byte) 0);
	}
}
