/*
 * Animates a task button's fadeLevel from where it stood when the animation began, up when forward
 * and down otherwise, and blends its current colour from categoryColor by that share of each
 * colour delta.
 */
package com.gallarel.framework.ui;

import org.jdesktop.animation.timing.TimingTargetAdapter;

final class FadeTiming extends TimingTargetAdapter {
	private float startValue;

	private TaskButton target;
	private boolean forward;

	FadeTiming(TaskButton target, boolean forward) {
		this.target = target;
		this.forward = forward;
	}

	@Override
	public final void timingEvent(float fraction) {
		// Example: starting at 0.3 and going backward, fraction 0.5 gives -0.2, which is clamped
		// to 0.
		target.fadeLevel = startValue
				+ fraction * (forward ? 1.0f : -1.0f);

		// some sanity checks
		if (target.fadeLevel > 1)
			target.fadeLevel = 1;
		if (target.fadeLevel < 0)
			target.fadeLevel = 0;

		target.currentRed = (int) (target.categoryColor.getRed() + target.redDelta
				* target.fadeLevel);
		target.currentGreen = (int) (target.categoryColor.getGreen() + target.greenDelta
				* target.fadeLevel);
		target.currentBlue = (int) (target.categoryColor.getBlue() + target.blueDelta
				* target.fadeLevel);

		target.repaint();
	}

	@Override
	public final void begin() {
		this.startValue = target.fadeLevel;
	}
}
