/*
 * Selects all the text of a component when it gains focus. The cast requires every component this
 * listener is attached to to be a JTextField.
 */
package com.gallarel.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

final class SelectAllOnFocus2 extends FocusAdapter {
    SelectAllOnFocus2(CategoryPropsDialog dialog) {
    }

    public final void focusGained(FocusEvent e) {
        ((JTextField) e.getComponent()).selectAll();
    }
}
