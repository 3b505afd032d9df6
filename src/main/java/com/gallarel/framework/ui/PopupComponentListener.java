package com.gallarel.framework.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Drops the cached gradient strip of a GradientPanel when the panel is resized, so it is made
 * again at the new size.
 */
final class PopupComponentListener extends ComponentAdapter {
	private GradientPanel panel;

	PopupComponentListener(GradientPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void componentResized(ComponentEvent e) {
		if (panel.gradientImage != null) {
			panel.gradientImage.flush();
			panel.gradientImage = null;
		}
		panel.repaint();
	}
}
