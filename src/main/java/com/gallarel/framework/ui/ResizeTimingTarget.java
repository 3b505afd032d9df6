/*
 * Shrinks the owner's popup panel while a timing animation runs. begin records the current size
 * and hides the popup contents. Each timing event scales that size by the fraction. end removes
 * the panel from each ModalOverlay in the popup layer above the trigger button.
 */
package com.gallarel.framework.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLayeredPane;

import org.jdesktop.animation.timing.TimingTargetAdapter;

final class ResizeTimingTarget extends TimingTargetAdapter {
	private Dimension startSize;
	private GalleryPanel owner;

	public final void timingEvent(float fraction) {
		Dimension d = new Dimension();
		// A 400x300 start size at fraction 0.5 gives 200x150. Sizes are relative to the one
		// recorded in begin, which must run first.
		d.width = Math.round(this.startSize.width*fraction);
		d.height = Math.round(this.startSize.height*fraction);
		this.owner.popupPanel.setSize(d);
		this.owner.popupPanel.repaint();
	}
	
	public final void begin() {
		this.startSize = this.owner.popupPanel.getSize();
		GalleryPanel.setPopupContentsVisible(this.owner, false);
	}
	
	public final void end() {
		JLayeredPane layeredPane = JLayeredPane.getLayeredPaneAbove(this.owner.triggerButton);
		Component[] components = layeredPane.getComponentsInLayer(ModalOverlay.popupLayer);
		Component[] componentArray = components;
		Component[] componentList = components;
		int n = components.length;
		for (int i=0; i<n; i++) {
			// Every component in that layer is cast to ModalOverlay, so any other component there
			// throws ClassCastException.
			Component panel = componentList[i];
			((ModalOverlay)panel).remove(this.owner.popupPanel);
		}
	}
	
	ResizeTimingTarget(GalleryPanel owner) {
		this.owner = owner;
	}
}
