/*
 * Timing target that hides the given ModalOverlay when its animation ends.
 */
package com.gallarel.framework.ui;

import org.jdesktop.animation.timing.TimingTargetAdapter;

final class HideOnEndAdapter extends TimingTargetAdapter {

	private ModalOverlay target;

	HideOnEndAdapter(ModalOverlay target) {
		super();
		this.target = target;
	}

	public final void end() {
		target.setVisible(false);
	}
}
