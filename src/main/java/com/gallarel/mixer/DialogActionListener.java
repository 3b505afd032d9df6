package com.gallarel.mixer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the theme list button to the same step handler as Continue, so both advance the wizard
 * the same way.
 */
final class DialogActionListener implements ActionListener
{
    /** The QuickMix creation dialog. */
    private QuickMixAddDialog    dialog;

    /**
     * Initializes a new instance of DialogActionListener.
     *
     * @param dialog
     */
    DialogActionListener( QuickMixAddDialog dialog )
    {
        this.dialog = dialog;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed( ActionEvent e )
    {
        dialog.handleStep( e );
    }

}
