/*
 * Copies the rotate checkbox state into the working shape's unrotateShape flag, then repaints the
 * dialog so the preview shows the change.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RotateToggleListener implements ActionListener {
    private ShapeEditDialog owner;

    RotateToggleListener(ShapeEditDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.workShape.setFlag("unrotateShape", this.owner.rotateCheckBox.isSelected());
        this.owner.repaint();
    }
}
