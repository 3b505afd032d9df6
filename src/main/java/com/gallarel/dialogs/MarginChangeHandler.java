/*
 * Reacts to each change of a margin spinner in the print setup dialog. It asks the owner to
 * recompute the image count combo, which signals a margin that leaves no room by throwing
 * IllegalArgumentException. In that case the user is warned, naming the side, and the spinner is
 * put back to its previous value; the preview is refreshed either way.
 */
package com.gallarel.dialogs;

import java.text.MessageFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.gallarel.util.Messages;

/**
 * Margin spinners of the print setup dialog: checks that images still fit with the new margin (else
 * warns and puts the old value back) and refreshes the preview.
 */
final class MarginChangeHandler implements ChangeListener {
    private PrintSetupDialog owner;

    MarginChangeHandler(PrintSetupDialog owner) {
        this.owner = owner;
    }

    public final void stateChanged(ChangeEvent event) {
        JSpinner spinner = (JSpinner) event.getSource();
        try {
            owner.updateImageCountCombo();
        }
        catch (IllegalArgumentException ex) {
            JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
            // Read from the editor's text field because the spinner model already holds the
            // rejected value.
            Object oldValue = field.getValue();
            String side;
            if (spinner == owner.topMarginSpinner) side = "top";
            else if (spinner == owner.bottomMarginSpinner) side = "bottom";
            else if (spinner == owner.leftMarginSpinner) side = "left";
            else side = "right";
            JOptionPane.showMessageDialog(owner,
                    MessageFormat.format(Messages.get("PrintMarginTooLargeMsg"), side),
                    Messages.get("Warning"), JOptionPane.WARNING_MESSAGE);
            // owner.marginListener is detached during the reset so setting the old value back does
            // not notify it again.
            spinner.removeChangeListener(owner.marginListener);
            spinner.setValue(owner.toThousandths(((Number) oldValue).floatValue()));
            spinner.addChangeListener(owner.marginListener);
        }
        // Runs after a rejected value too, so the preview matches the restored margin.
        owner.refreshPreview();
    }
}
