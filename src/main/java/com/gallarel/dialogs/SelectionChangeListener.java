/*
 * Refreshes the page template dialog's preview on every change to the template list's selection,
 * including events that are still adjusting.
 */
package com.gallarel.dialogs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

 final class SelectionChangeListener implements ListSelectionListener {

    SelectionChangeListener(PageTemplateDialog paramPageTemplateDialog)
    {
    	listDialog = paramPageTemplateDialog;
    }

    public final void valueChanged(ListSelectionEvent paramListSelectionEvent)
    {
    	listDialog.updatePreview();
    }

    private PageTemplateDialog listDialog;
}
