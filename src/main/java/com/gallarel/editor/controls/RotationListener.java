package com.gallarel.editor.controls;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.gallarel.c.undo.RotateEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.editors.EditorFrame;

/**
 * Rotation slider of the shape panel: echoes the angle into the field and, once released, turns
 * the shape as an undoable edit.
 */
final class RotationListener implements ChangeListener {
	private EditorFrame owner;

	RotationListener(EditorFrame owner) {
		this.owner = owner;
	}

	public final void stateChanged(ChangeEvent e) {
		JSlider slider = (JSlider) e.getSource();
		int value = slider.getValue();
		if (owner.updating)
			return;
		owner.freeRotateField.setText(String.valueOf(value));
		if (!slider.getValueIsAdjusting() && owner.shape != null) {
			int current = owner.shape.getInt("rotation");
			if (value != current) {
				AppContext.instance.getUndoManager().postEdit(new RotateEdit(owner.shape, current));
				owner.shape.setRotation(value);
				owner.shape.getPage().dirty = true;
				AppContext.instance.markDirty();
				AppContext.instance.getDocument().refresh();
			}
		}
	}
}
