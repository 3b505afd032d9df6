/*
 * Timing target that resizes a GalleryPopup's panel to its starting size times the fraction, e.g.
 * 400x300 at 0.25 gives 100x75. begin records that size and hides the popup's components, and end
 * takes the panel off the layered pane, marks it hidden and stores the preference if "don't show"
 * is ticked.
 */
package com.gallarel.framework.ui;

import java.awt.Dimension;

import javax.swing.JLayeredPane;

import org.jdesktop.animation.timing.TimingTargetAdapter;

import com.gallarel.framework.AppContext;
import com.gallarel.util.Preferences2;

final class ResizeAnimationAdapter extends TimingTargetAdapter {

	private Dimension startSize;

	private GalleryPopup target;

	ResizeAnimationAdapter(final GalleryPopup target) {
		super();

		this.target = target;
	}

	/**
	 *
	 * @see org.jdesktop.animation.timing.TimingTargetAdapter#timingEvent(float)
	 */
	public final void timingEvent(final float fraction) {
		final Dimension newSize = new Dimension();
		newSize.width = Math.round(this.startSize.width * fraction);
		newSize.height = Math.round(this.startSize.height * fraction);

		this.target.panel.setSize(newSize);
		this.target.panel.repaint();
	}

	/**
	 *
	 * @see org.jdesktop.animation.timing.TimingTargetAdapter#begin()
	 */
	public final void begin() {
		// startSize is captured here, so begin must run before any timingEvent.
		this.startSize = this.target.panel.getSize();
		GalleryPopup.setComponentsVisible(this.target, false);
	}

	/**
	 *
	 * @see org.jdesktop.animation.timing.TimingTargetAdapter#end()
	 */
	public final void end() {

		final JLayeredPane layeredPane = AppContext.projectWindow.getMainFrame().getLayeredPane();

		layeredPane.remove(this.target.panel);
		this.target.shown = false;

		// The preference is written only when the box is ticked; nothing is cleared otherwise.
		if (this.target.dontShowCheckBox.isSelected()) {
			Preferences2.getInstance().put(this.target.preferenceKey, Boolean.TRUE.toString());
		}
	}

}
