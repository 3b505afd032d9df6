/*
 * When the keep-proportions box is ticked, stores the target's current width-to-height ratio on
 * the dialog and prints it to standard output. For example, bounds of 300 by 200 give a ratio of
 * 1.5.
 */
package com.gallarel.dialogs;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AspectRatioListener implements ActionListener {
    private ObjectSettingsDialog owner;

    AspectRatioListener(ObjectSettingsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.owner.keepProportions.isSelected()) {
            Rectangle bounds;
            // A zero width or height keeps the previous ratio instead of storing an infinite or
            // NaN value from float division.
            if ((bounds = this.owner.target.getBounds()).width != 0 && bounds.height != 0) {
                this.owner.aspectRatio = (float) bounds.width / (float) bounds.height;
            }

            System.out.println("Setting aspect ratio: " + this.owner.aspectRatio);
        }

    }
}
