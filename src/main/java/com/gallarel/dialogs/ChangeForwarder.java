package com.gallarel.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the dialog.
 */

final class ChangeForwarder implements ChangeListener
{
    private PhotoMatDialog owner;
    
    /**
     * Creates a <code>ChangeForwarder</code> for the given dialog.
     */
    ChangeForwarder(PhotoMatDialog theOwner)
    {
        super();
        owner = theOwner;
    }

    /**
     * Forwards the event to the dialogue to handle
     * @param event The <code>ChangeEvent</code> that was fired.
     */
    public final void stateChanged(final ChangeEvent event)
    {
        // The event is passed on unchanged, so the dialog can still check which component changed.
        owner.onSizeChanged(event);
    }
}
