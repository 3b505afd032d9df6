package com.gallarel.editor.controls;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.gallarel.c.undo.OpacityEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.editors.EditorFrame;

/**
 * Opacity slider of the shape panel: echoes the value into the field and, once released, sets
 * the shape's fill opacity as an undoable edit.
 */
final class OpacityListener implements ChangeListener {
	private EditorFrame owner;

	OpacityListener(EditorFrame owner) {
		this.owner = owner;
	}

	public final void stateChanged(ChangeEvent e) {
		JSlider slider = (JSlider) e.getSource();
		if (owner.updating)
			return;
		owner.opacityField.setText(String.valueOf(slider.getValue()));
		if (!slider.getValueIsAdjusting() && owner.shape != null) {
			float alpha = slider.getValue() / 100f;
			float old = owner.shape.getFillAlpha();
			if (alpha != old) {
				AppContext.instance.getUndoManager().postEdit(new OpacityEdit(owner.shape, old));
				owner.shape.setFillAlpha(alpha);
				owner.shape.getPage().dirty = true;
				AppContext.instance.markDirty();
				AppContext.instance.getDocument().refresh();
			}
		}
	}
}
