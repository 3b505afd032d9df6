/*
 * Copies the image-opacity slider value into the owner's text field on every move. Once dragging
 * ends, it posts an undo step and stores the new opacity on the selected element.
 */
package com.gallarel.editor.controls;

import com.gallarel.c.undo.OpacityEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.TextStyleController;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ImageOpacityListener implements ChangeListener {
	private PropertiesPanel owner;

	ImageOpacityListener(final PropertiesPanel p) {
		owner = p;
	}

	public final void stateChanged(final ChangeEvent e) {
		if (TextStyleController.INSTANCE.ignoreEvents)
			return;
		final JSlider source = (JSlider) e.getSource();
		final int val = source.getValue();
		owner.imageOpacityField.setText(String.valueOf(val));
		if (!source.getValueIsAdjusting()) {
			// The previous value recorded for undo is 1 when the element has no imageopacity
			// property at all.
			float imageopac = (float) owner.element.getNumberProperty("imageopacity");
			final Object opacity = owner.element.getProperty("imageopacity");
			if (opacity == null) {
				imageopac = 1f;
			}
			final OpacityEdit ea = new OpacityEdit(owner.element, imageopac);
			AppContext.INSTANCE.getUndoSupport().postEdit(ea);
			// The slider's percent is stored as a fraction, so 40 becomes 0.4f.
			owner.element.setProperty("imageopacity", val / 100f);
			owner.element.getPage().modified = true;
			AppContext.INSTANCE.getEditor().refresh();
			AppContext.INSTANCE.documentChanged();
		}
	}
}
