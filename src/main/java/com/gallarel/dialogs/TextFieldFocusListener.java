/*
 * When a text field gains focus, queues a SelectAllOnFocus task with invokeLater, so the task runs
 * after the current focus event has been fully handled.
 */
package com.gallarel.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

final class TextFieldFocusListener extends FocusAdapter {
    TextFieldFocusListener(ObjectSettingsDialog dialog) {
    }

    public final void focusGained(FocusEvent e) {	
        if (e.getComponent() instanceof JTextField) {
            SwingUtilities.invokeLater(new SelectAllOnFocus(this, e));
        }
    }
}
