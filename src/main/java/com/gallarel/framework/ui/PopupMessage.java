package com.gallarel.framework.ui;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Floating note with a title, content and a "don't show again" box, one per preference key. It
 * is shown through the shared GalleryPopup of that key, which fades in unless the user ticked the
 * box before.
 */
public final class PopupMessage {
	private final GalleryPopup popup;

	private PopupMessage(GalleryPopup popup) {
		this.popup = popup;
	}

	public static PopupMessage getInstance(String preferenceKey) {
		return new PopupMessage(GalleryPopup.getInstance(preferenceKey));
	}

	public void setText(String title) {
		popup.setTitle(title);
	}

	public void setContent(JComponent content) {
		popup.setContent(content);
	}

	public boolean isShowing() {
		return popup.isShown();
	}

	/** Location in the screen coordinates used by the caller. */
	public void setLocation(Point p) {
		popup.setLocation(p);
	}

	public void setSize(Dimension d) {
		popup.setPopupSize(d);
	}

	public void setVisible(boolean visible) {
		popup.setShown(visible);
	}
}
