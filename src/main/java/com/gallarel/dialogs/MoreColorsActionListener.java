package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.util.Messages;

/**
 * "More colors" button of the text style dialog: picks any colour for the text with the colour chooser.
 */
final class MoreColorsActionListener implements ActionListener {
    private FontStyleDialog dialog;

    MoreColorsActionListener(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        ColorChooserDialog chooser = new ColorChooserDialog(dialog, Messages.getString("Choose_Text_Color"), dialog.color, null);
        chooser.setVisible(true);
        Color c = chooser.getColor();
        chooser.dispose();
        // Closing the chooser without a choice keeps the current colour.
        if (c != null) {
            dialog.selectedColor = c;
            dialog.updateSelectedColor();
        }
    }
}
