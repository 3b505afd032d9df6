/*
 * Copies the rotation slider value into the owner's field on every move, and applies the rotation
 * to the element with an undo edit once the drag ends.
 */
package com.gallarel.editor.controls;

import com.gallarel.c.undo.RotateEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.TextStyleController;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RotationSliderListener implements ChangeListener {
	private PropertiesPanel owner;

	RotationSliderListener(final PropertiesPanel p) {
		owner = p;
	}

	public final void stateChanged(final ChangeEvent e) {
		if (TextStyleController.INSTANCE.ignoreEvents)
			return;
		final JSlider source = (JSlider) e.getSource();
		final int val = source.getValue();
		owner.rotationField.setText(String.valueOf(val));
		if (!source.getValueIsAdjusting()) {
			final int rot = owner.element.getIntProperty("rotation");
			// Releasing on the stored angle posts no edit and leaves the page unmodified.
			// Otherwise the old angle goes into the undo edit before the new one is set.
			if (val != rot) {
				final RotateEdit ea = new RotateEdit(owner.element, rot);
				AppContext.INSTANCE.getUndoSupport().postEdit(ea);
				owner.element.setRotation(val);
				// The transform is rebuilt after setRotation and before the refresh paints it.
				owner.element.updateTransform();
				owner.element.getPage().modified = true;
				AppContext.INSTANCE.getEditor().refresh();
				AppContext.INSTANCE.documentChanged();
			}
		}
	}

}
