/*
 * Swing action that calls the chooser dialog's confirm method each time it fires, ignoring the
 * event's details.
 */
package com.gallarel.preview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConfirmAction extends AbstractAction
{
    private ChooserDialog chooser;

    ConfirmAction(ChooserDialog dialog) {
        super();
        this.chooser= dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        this.chooser.confirm();
    }
}
