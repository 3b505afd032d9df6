/*
 * Change listener for the background panel's opacity slider. While the slider is dragged it copies
 * the value into the owner's opacity field. On release it turns the 0 to 100 value into a 0 to 1
 * opacity, posts an OpacityEdit holding the old value, stores the new one and redraws the canvas.
 */
package com.gallarel.editor.controls;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.gallarel.c.undo.OpacityEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.editors.ObjectPanel;
import com.gallarel.model.BackgroundObject;

/**
 * Opacity slider of the background panel: echoes the value into the field and, once released,
 * sets the page background's opacity as an undoable edit.
 */
final class BackgroundOpacityListener implements ChangeListener {
	private ObjectPanel owner;

	BackgroundOpacityListener(ObjectPanel owner) {
		this.owner = owner;
	}

	public final void stateChanged(ChangeEvent e) {
		// Skipped while the panel is filled from the model, so loading a page posts no edit.
		if (owner.updating)
			return;
		JSlider slider = (JSlider) e.getSource();
		owner.opacityField.setText(String.valueOf(slider.getValue()));
		if (slider.getValueIsAdjusting() || owner.page == null)
			return;
		BackgroundObject bg = owner.page.getBackground();
		if (bg == null)
			return;
		// Percent to fraction, e.g. 40 on the slider becomes 0.4f.
		float opacity = slider.getValue() / 100f;
		// Releasing at the current value posts nothing.
		if (opacity != bg.opacity) {
			AppContext.instance.getUndoManager().postEdit(new OpacityEdit(bg, bg.opacity));
			bg.opacity = opacity;
			bg.setProperty("imageopacity", opacity);
			owner.page.modified = true;
			AppContext.instance.markDirty();
			AppContext.instance.getCanvas().render();
		}
	}
}
