package com.gallarel.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handles the dialog window opening and closing events.
 */

final class DialogWindowListener extends WindowAdapter
{
    /**
     * The owner's initialFocus must be set before the window opens, because windowOpened uses it
     * directly.
     */
    private EditPageDialog owner;
    
    DialogWindowListener(EditPageDialog theOwner)
    {
        super();
        owner = theOwner;
    }
    
    @Override
    public final void windowOpened(WindowEvent event)
    {
        // Put the initial keyboard focus on the dialog's initial component
        owner.initialFocus.requestFocus();
    }
    
    /**
     * Respond to someone closing the dialog using the 
     * window's close button.
     */
    @Override
    public final void windowClosing(WindowEvent e) 
    {
		// Closing with the window button goes through the dialog's cancel path, the same as
		// cancelling.
		owner.cancel();
    }
}
