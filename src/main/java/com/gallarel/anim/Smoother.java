package com.gallarel.anim;

/**
 * A bell-shaped easing curve (a Gaussian scaled so that its peak is 1 at x = 0): evaluate(x)
 * falls smoothly from 1 towards 0 as x moves away from 0. The factor is the curve's width
 * (its standard deviation); a smaller factor gives a narrower bell.
 */
public class Smoother {
	private double factor;

	public Smoother(double factor) {
		setFactor(factor);
	}

	public final void setFactor(double factor) {
		this.factor = factor;
	}

	public final double evaluate(double x) {
		return Math.exp(-(x * x) / (2.0 * factor * factor));
	}
}
