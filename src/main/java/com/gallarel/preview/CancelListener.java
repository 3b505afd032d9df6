/*
 * Button listener that forwards every action event to the chooser dialog's cancel method and keeps
 * no state of its own.
 */
package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener
{
    private ChooserDialog chooser;

    CancelListener(ChooserDialog dialog) {
        this.chooser = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        this.chooser.cancel();
    }
}
