/*
 * On every action event, sets the category dialog's OK button enabled exactly when the name
 * field's text is non-empty.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextNonEmptyToggle implements ActionListener {
    private CategoryPropsDialog owner;

    TextNonEmptyToggle(CategoryPropsDialog owner1) {
        this.owner = owner1;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.okButton.setEnabled(this.owner.nameField.getText().length() > 0);
    }
}
