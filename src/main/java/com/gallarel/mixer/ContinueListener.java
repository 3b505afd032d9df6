package com.gallarel.mixer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Custom 'continue' listener
 * for 'dialog'.
 */
final class ContinueListener implements ActionListener
{
    /** The QuickMix creation dialog. */
    private QuickMixAddDialog    dialog;

    /**
     * Initializes a new instance of ContinueListener.
     *
     * @param dialog
     */
    ContinueListener( QuickMixAddDialog dialog )
    {
        this.dialog = dialog;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed( ActionEvent e )
    {
        // Shares the dialog's step handler with the theme list button.
        dialog.handleStep( e );
    }

}
