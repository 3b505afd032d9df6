/*
 * Keeps the dialog's next button label in step with the organize radio button: Continue while it
 * is selected, the finish label otherwise.
 */
package com.gallarel.mixer;

import com.gallarel.util.Messages;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OptionsChangeListener implements ChangeListener
{
    /** The QuickMix create dialog reference. */
    private QuickMixAddDialog    dialog;

    /**
     * Initializes a new instance of OptionsChangeListener.
     *
     * @param dialog
     */
    OptionsChangeListener( QuickMixAddDialog dialog )
    {
        this.dialog = dialog;
    }

    /**
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public final void stateChanged( ChangeEvent e )
    {
        // A button's ChangeListener also fires on rollover and press, so the label is recomputed
        // from isSelected each time instead of toggled.
        if ( dialog.organizeChoice.radioButton.isSelected() )
        {
            dialog.nextButton.setText( Messages.get( "Continue" ) );
        }
        else
        {
            dialog.nextButton.setText( Messages.get( "Mix_FinishBtn" ) );
        }
    }

}
