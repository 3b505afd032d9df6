package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Confirms the dialog when the enter key is released.
 */

final class EnterKeyListener extends KeyAdapter
{
    private EditPageDialog owner;
    
    EnterKeyListener(EditPageDialog theOwner)
    {
        super();
        owner = theOwner;
    }
    
    /** 
     * Handles when a keyboard key is released.
     * @param e The <code>KeyEvent</code> to handle.
     */
    @Override
    public final void keyReleased(KeyEvent e)
    {
    	if (e.getKeyCode() == KeyEvent.VK_ENTER)
    	{
            // Consumed so no other listener also acts on this Enter key before the dialog
            // confirms.
            e.consume();
            owner.confirm();
    	}
    }
}
