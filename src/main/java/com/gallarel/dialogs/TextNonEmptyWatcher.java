/*
 * Each action event re-evaluates the category dialog's name field, enabling OK for non-empty text
 * and disabling it for empty text.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextNonEmptyWatcher implements ActionListener {
    private CategoryPropsDialog owner;

    TextNonEmptyWatcher(CategoryPropsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.okButton.setEnabled(this.owner.nameField.getText().length() > 0);
    }
}
