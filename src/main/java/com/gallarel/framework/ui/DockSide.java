package com.gallarel.framework.ui;

/**
 * A top or bottom position
 * 
 */
public enum DockSide {
	/**
	 * Vertical placement only; there is no left or right value.
	 */
	TOP, BOTTOM
}
