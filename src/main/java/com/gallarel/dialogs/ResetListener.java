package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.util.AppUtil;
import com.gallarel.util.Messages;

/**
 * "Reset to default" button of the shadow dialog: loads the user's preferred shadow settings for this
 * kind of object (or the built-in defaults) into the dialog and its preview.
 */
final class ResetListener implements ActionListener {
    private ShadowDialog dialog;

    ResetListener(ShadowDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.loadSettings();
        dialog.cachedImage = null;
        dialog.offsetLabel.setText(AppUtil.fillPlaceholders(Messages.getString("ShadowOffsetLbl"),
                String.valueOf(dialog.offset.x), String.valueOf(dialog.offset.y)));
        dialog.previewPanel.repaint();
    }
}
