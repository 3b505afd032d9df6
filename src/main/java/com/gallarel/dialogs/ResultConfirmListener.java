/*
 * Action handler that only sets the recording dialog's stopRequested flag; it neither hides nor
 * disposes the dialog.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResultConfirmListener implements ActionListener {
    private RecordingDialog dialog;

    ResultConfirmListener(RecordingDialog d) {
        this.dialog = d;
    }

    public final void actionPerformed(ActionEvent e) {
        this.dialog.stopRequested = true;
    }
}
