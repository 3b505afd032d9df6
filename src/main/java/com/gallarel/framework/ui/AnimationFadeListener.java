package com.gallarel.framework.ui;

import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * A simple listener for animating the highlight level of a task button
 * 
 */
final class AnimationFadeListener extends TimingTargetAdapter {
	
	private TaskButton target;

	AnimationFadeListener(TaskButton target) {
		this.target = target;
	}

	/**
	 * When the animator is running
	 */
	public final void timingEvent(float fraction) {
		// The animator fraction, from 0 to 1, becomes the highlight level directly.
		target.highlightLevel = fraction;
		target.repaint();
	}

	/**
	 * When starting the animation
	 */
	public final void begin() {
		target.highlightLevel = 0;
	}

	/**
	 * When ending the animation
	 */
	public final void end() {
		// Reset to zero and repainted, so no highlight remains after the animation ends.
		target.highlightLevel = 0;
		target.repaint();
	}
}
