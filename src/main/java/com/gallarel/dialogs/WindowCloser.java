package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFileChooser;

/**
 * Closing the image/album chooser from its frame counts as Cancel: the preview images are released and
 * the dialog is hidden without approving a choice.
 */
final class WindowCloser extends WindowAdapter {
    private ImageChooserDialog2 dialog;

    WindowCloser(ImageChooserDialog2 dialog) {
        this.dialog = dialog;
    }

    public final void windowClosing(WindowEvent e) {
        dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, JFileChooser.CANCEL_SELECTION));
    }
}
