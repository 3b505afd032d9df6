package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the dialog pick a color when an action is performed.
 */

final class RunActionListenerAlt implements ActionListener
{
    private PhotoMatDialog owner;
    
    /**
     * Creates a <code>RunActionListenerAlt</code> for the given dialog.
     */
    RunActionListenerAlt(PhotoMatDialog theOwner)
    {
        super();
        owner = theOwner;
    }

    /**
     * Lets the dialog pick a color.
     * @param event The <code>ActionEvent</code> that was fired.
     */
    public final void actionPerformed(final ActionEvent event)
    {
        // Behaves like RunActionListener: any action opens the colour picker and the event's
        // details are ignored.
        owner.pickColor();
    }
}
