package com.gallarel.editor.controls;

import com.gallarel.c.undo.RotateEdit;
import com.gallarel.framework.AppContext;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Adapter for changes in position of rotation slider.
 */

final class RotationSliderListener2 implements ChangeListener {
	private RotationControls owner;
	
	RotationSliderListener2(final RotationControls rotationControls) {
		owner = rotationControls;
	}
	
	/**
	 * Monitors changes in slider position and modifies element rotation.
	 */
	public final void stateChanged(final ChangeEvent e) {
		// Assumes this listener is attached only to a JSlider.
		JSlider slider = (JSlider)e.getSource();
        int angle = slider.getValue();
                
        // Update the text field unless the controls are hidden.
        if (!this.owner.hidden) {
        	this.owner.angleField.setText(String.valueOf(angle));
        }
        
        // Apply the rotation once the slider is released.
        if (!slider.getValueIsAdjusting()) {
            int prevAngle = this.owner.element.getIntProperty("rotation");
            // Releasing at the starting angle posts no edit and leaves the page unmodified.
            if (angle != prevAngle) {
                // Add edit to undo/redo stack.
            	AppContext.instance.getUndoManager().postEdit(new RotateEdit(this.owner.element,
                        prevAngle));
                // Set new rotation.
                this.owner.element.setRotation(angle);
                // Mark page containing element as modified.
                this.owner.element.getPage().modified = true;
                // Repaint the page if displayed.
                AppContext.instance.getPageView().refresh();
                // Update the menus based on modification.
                AppContext.instance.updateMenus();
            }
        }
	}

}
