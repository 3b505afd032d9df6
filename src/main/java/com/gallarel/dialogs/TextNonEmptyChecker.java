/*
 * Enables the category dialog's OK button only while the name field holds at least one character,
 * checking again on each action event.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextNonEmptyChecker implements ActionListener {
    private CategoryPropsDialog owner;

    TextNonEmptyChecker(CategoryPropsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.okButton.setEnabled(this.owner.nameField.getText().length() > 0);
    }
}
