/*
 * Copies the kerning spinner's value into the target's fontKern property on every change, without
 * posting an undo edit. It then marks the document modified and redraws.
 */
package com.gallarel.dialogs;

import com.gallarel.framework.AppContext;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FontKernListener implements ChangeListener {
    private ObjectSettingsDialog owner;

    FontKernListener(ObjectSettingsDialog dialog) {
        this.owner = dialog;
    }

    public final void stateChanged(ChangeEvent e) {
        // The cast requires the spinner model to hold Double values.
        Double kernVal = (Double) ((JSpinner) e.getSource()).getValue();
        this.owner.target.setDouble("fontKern", kernVal.doubleValue());
        this.owner.target.getDocument().modified = true;
        AppContext.instance.getRenderer().refresh();
        AppContext.instance.refreshViews();
    }
}
