package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the dialog pick a color when an action is performed.
 */

final class RunActionListener implements ActionListener
{
    private PhotoMatDialog owner;
    
    /**
     * Creates a <code>RunActionListener</code> for the given dialog.
     */
    RunActionListener(PhotoMatDialog theOwner)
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
        // Every action from the source opens the colour picker. The event's details are not used.
        owner.pickColor();
    }
}
