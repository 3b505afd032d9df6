/*
 * Passes the spacing spinner's value to the text style controller, as line spacing or as leading.
 */
package com.gallarel.editor.controls;

import com.gallarel.framework.TextStyleController;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SizeSpinnerListener implements ChangeListener {
	private PropertiesPanel owner;

	SizeSpinnerListener(final PropertiesPanel p) {
		owner = p;
	}

	public final void stateChanged(final ChangeEvent e) {
		// The flag must match the spinner model's value type: Float when fractional and Integer
		// otherwise, or the cast fails.
		if (owner.fractionalSpacing) {
			Float size = (Float) owner.spacingSpinner.getValue();
			TextStyleController.INSTANCE.setLineSpacing(size.floatValue());
		} else {
			Integer size = (Integer) owner.spacingSpinner.getValue();
			TextStyleController.INSTANCE.setLeading(size.intValue());
		}
	}
}
