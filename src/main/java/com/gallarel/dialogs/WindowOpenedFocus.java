/*
 * Moves keyboard focus to the category dialog's name field when the window first opens, so the
 * user can start typing there.
 */
package com.gallarel.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenedFocus extends WindowAdapter {
    private CategoryPropsDialog owner;

    WindowOpenedFocus(CategoryPropsDialog owner) {
        super();
        this.owner = owner;
    }

    public final void windowOpened(WindowEvent e) {
        this.owner.nameField.requestFocus();
    }
}
