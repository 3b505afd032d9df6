package com.gallarel.mixer;

import com.gallarel.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Moves the wizard back one step. Returning to the theme selection may first ask to drop the
 * custom page arrangement.
 */
final class GoBackListener implements ActionListener
{
    /** The QuickMix creation dialog. */
    private QuickMixAddDialog dialog;

    /**
     * Initializes a new instance of GoBackListener.
     *
     * @param dialog
     */
    GoBackListener( QuickMixAddDialog dialog )
    {
        this.dialog = dialog;
    }

    /**
     * Displays the previous step.
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed( ActionEvent e )
    {
        // Step 2, and step 3 without custom pages, fall through to the theme-return code after the
        // switch. Other steps return directly.
        switch ( dialog.step )
        {
            // going back to the theme selection is handled below
            case 2:
            { break; }

            // Drag/Drop Mix reorganize my images.
            case 3:
            {
                dialog.titleLabel.setText( Messages.get( "Mix_Arrange" ) );
                dialog.leftPreview.setIcon( dialog.iconRight );

                // A checkmark appears only when the image organizer holds at least one photo.
                if ( dialog.pictureOrganizer.getCount() <= 0 )
                {
                    dialog.rightPreview.setIcon( dialog.iconSpare );

                }
                else
                {
                    dialog.rightPreview.setIcon( dialog.iconLeft );
                }
                dialog.cards.previous( dialog.cardPanel );
                dialog.nextButton.setText( Messages.get( "Continue" ) );

                // without custom pages, also step back to the theme selection
                if ( !dialog.imageOptions.hasPages() )
                {
                    --dialog.step;
                    break;
                }
                
                dialog.step--;
                return;
            }

            case 4:
            {
                dialog.titleLabel.setText( Messages.get( "Mix_Images" ) );
                dialog.cards.previous( dialog.cardPanel );
                dialog.nextButton.setText( Messages.get( "Continue" ) );
                dialog.step--;
                return;
            }

            // Other steps only lower the counter. Neither the card nor the labels change.
            default:
            {
                // goes to the previous step
                dialog.step--;
                return;
            }
        }

        // if we are going back to the theme selection
        // we will potentially have to lose our previous organization
        // since they are directly tied to the theme
        if ( dialog.imageOptions.hasPages() )
        {
            // Asks only when pages exist. Any answer except OK leaves the step, card and pages
            // unchanged.
            int result = JOptionPane.showConfirmDialog( dialog,
                            "Going back will cause the Custom Page Arrangement to be removed.\nDo you still want go back?", "Alert",
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE );

            // didn't get the okay
            if ( result != JOptionPane.OK_OPTION ) return;
        }

        dialog.titleLabel.setText( Messages.get( "Mix_Theme" ) );
        // Pages are cleared because they depend on the chosen theme.
        dialog.imageOptions.clearPages();
        // Disabled because the theme selection is the first step.
        dialog.backButton.setEnabled( false );

        // flip to align the cardLayout
        dialog.cards.previous( dialog.cardPanel );

        --dialog.step;
    }

}
