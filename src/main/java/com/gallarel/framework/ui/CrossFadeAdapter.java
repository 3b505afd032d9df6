/*
 * Timing target that cross-fades between the panels on two layers of a SlidingPanel. begin takes
 * the first component on the new layer, and on the old layer when oldValue is above -1, as
 * JXPanels, showing the new one at alpha 0 and the old at 1. Each timing event sets the new
 * panel's alpha to the elapsed fraction and the old one's to the remainder, e.g. 0.25 and 0.75,
 * and end hides the old panel.
 */
package com.gallarel.framework.ui;

import java.awt.Component;

import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.swingx.JXPanel;

final class CrossFadeAdapter extends TimingTargetAdapter {

	private JXPanel fadingOutPanel;
	private JXPanel fadingInPanel;
	private SlidingPanel layeredPane;

	CrossFadeAdapter(SlidingPanel layeredPane) {
		super();
		this.layeredPane = layeredPane;
	}

	public final void timingEvent(float fraction) {
		fadingInPanel.setAlpha(fraction);
		if (fadingOutPanel != null) {
			fadingOutPanel.setAlpha(1 - fraction);
		}
	}

	public final void begin() {
		if (layeredPane.oldValue > -1) {
			Component[] components = layeredPane.getComponentsInLayer(layeredPane.oldValue);
			fadingOutPanel = (JXPanel) components[0];
			fadingOutPanel.setAlpha(1);
		}

		Component[] components = layeredPane.getComponentsInLayer(layeredPane.newValue);
		fadingInPanel = (JXPanel) components[0];
		fadingInPanel.setAlpha(0);
		fadingInPanel.setVisible(true);
	}

	public final void end() {
		if (fadingOutPanel != null) {
			fadingOutPanel.setVisible(false);
		}
	}
}
