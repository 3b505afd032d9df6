package com.gallarel.dialogs;

import javax.swing.JSlider;

/**
 * Allows selection of floating-point values
 * using a slider control
 */
final class FloatSlider extends JSlider {
	
	/**
	 * Constructor
	 * @param min	min range value
	 * @param max	max range value
	 * @param start	starting value
	 */
	public FloatSlider(PrintSetupDialog parent, float min, float max, float start) {
		// Floats are stored as hundredths in the int slider, truncated toward zero: 0.555 becomes
		// 55 and reads back as 0.55.
		setMinimum((int) (min * 100));
		setMaximum((int) (max * 100));
		setValue((int) (start * 100));
		// Shows the starting value only, and nothing here updates it as the slider moves.
		setToolTipText(Float.toString(start));
	}
	
	/**
	 * Value as a floating-point number
	 */
	public final float getFloatValue() {
		return getValue() / 100f;
	}
}
