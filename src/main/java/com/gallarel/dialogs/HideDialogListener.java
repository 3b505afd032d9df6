/*
 * Hides the page template dialog; unlike the template selection listener it leaves the confirmed
 * flag untouched.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideDialogListener implements ActionListener {

    HideDialogListener(PageTemplateDialog paramPageTemplateDialog)
    {
        listDialog = paramPageTemplateDialog;
    }

    public final void actionPerformed(ActionEvent paramActionEvent)
    {
    	listDialog.setVisible(false);
    }

    private PageTemplateDialog listDialog;
}
