/*
 * Adds a closing double quote to a formatted text field's text when the field loses focus, so an
 * entry of 8.5 becomes 8.5"; the dialog argument is ignored.
 */
package com.gallarel.dialogs;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFormattedTextField;

final class QuoteFocusListener implements FocusListener {

    QuoteFocusListener(PrintSetupDialog dialog)
    {
        
    }

    public final void focusGained(FocusEvent paramFocusEvent){}

    public final void focusLost(FocusEvent paramFocusEvent)
    {
        JFormattedTextField source;
        String s;
        // Sources that are not formatted fields are ignored; text already ending in a quote stays
        // as it is, and empty text becomes a lone quote.
        if(paramFocusEvent.getSource() instanceof JFormattedTextField)
            if(!(s = (source = (JFormattedTextField)paramFocusEvent.getSource()).getText()).endsWith("\""))
                source.setText(s + "\"");
    }

}
