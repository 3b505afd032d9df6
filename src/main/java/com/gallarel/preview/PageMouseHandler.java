/*
 * Mouse handling for a PreviewPanel: movement shows or hides the control bar and sets the tooltip
 * and cursor from the timeline object under the pointer, a press selects a timeline object and a
 * release activates it, refreshing the affected views when that requests a link.
 */
package com.gallarel.preview;

import com.gallarel.util.PageLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

final class PageMouseHandler implements MouseListener, MouseMotionListener
{
	private Rectangle hotZone;
	private PreviewPanel view;

	PageMouseHandler(PreviewPanel view) {
		this.view = view;
		// The hot zone is the strip from y 570 to 600 across the scaled page width; hovering there
		// shows the control bar.
		hotZone = new Rectangle();
		hotZone.x = 0;
		hotZone.y = 570;
		hotZone.width = PageLayout.scaledWidth;
		hotZone.height = 30;
	}

	public final void mouseDragged(MouseEvent e) {}
	
	public final void mouseMoved(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		// Visibility changes only while the bar is hidden or the pointer is outside it, so the bar
		// stays up while pointed at; e.g. y 580 shows it, then y 300 outside the bar hides it.
		if ((view.controlBar != null) && (!view.controlBar.isVisible() || !(view.controlBar.getBounds().contains(x, y))))
			view.controlBar.setVisible(hotZone.contains(x, y));
		((Component) view.host).requestFocus();

		int objectType = -1;
		String objectDescription = null;
		if (view.timeline != null) {
			objectType = view.timeline.objectTypeAt(x,y);
			objectDescription = view.timeline.tooltipAt(x,y);
		}

		// An empty or missing description clears the tooltip: null on Mac, an empty string
		// elsewhere.
		if (objectDescription != null && objectDescription.length() != 0)
			view.canvas.setToolTipText(objectDescription);
		else if (System.getProperty("os.name").startsWith("Mac"))
			view.canvas.setToolTipText(null);
		else
			view.canvas.setToolTipText("");
		
		// the type of object under the pointer selects the cursor
		if (objectType > 0) {
			// Types above 5 match no branch and keep the current cursor.
			if (objectType == 1) {
				view.applyCursor(view.webCursor);
			}	
			if (objectType == 2) {
				view.applyCursor(view.handCursor);
			}
			if (objectType == 3) {
				view.applyCursor(view.audioCursor);
			}	
			if (objectType == 4) {
				view.applyCursor(view.richTextCursor);
			}
			if (objectType == 5) {
				view.applyCursor(view.movieCursor);
			}	
		}
		else {
			Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
			view.applyCursor(cursor);
		}
	}
	
	public final void mouseClicked(MouseEvent e) { }
	
	public final void mousePressed(MouseEvent e) {
		// A popup trigger, or modifiers exactly equal to META_MASK, shows the control bar instead
		// of selecting.
		if (e.isPopupTrigger() || (e.getModifiers() == Event.META_MASK)) {
			if (view.controlBar != null)
				view.controlBar.setVisible(true);
			return;
		}
		view.timeline.selectAt(e.getX(), e.getY());
	}

	public final void mouseReleased(MouseEvent e) {
		view.timeline.activateAt(e.getX(), e.getY());
		if (view.timeline.linkRequested) {
			view.timeline.linkRequested = false;
			view.refreshDisplay();
			// With facing pages the other view is refreshed too: the primary one when this view is
			// detached, otherwise the secondary.
			if (view.timeline.facingPages) {
				if (view.detached)
					((PlaybackHost)view.host).getPrimaryView().refreshDisplay();
				else
					((PlaybackHost)view.host).getSecondaryView().refreshDisplay();
			}
		}
	}
	
	public final void mouseEntered(MouseEvent e) { }
	public final void mouseExited(MouseEvent e) { }
}
