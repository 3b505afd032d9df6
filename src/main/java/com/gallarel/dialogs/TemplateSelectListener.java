/*
 * Confirms the template chosen in the page template dialog: in photo mode it saves the selection
 * as the PageTemplate preference, then marks the dialog confirmed and hides it.
 */
package com.gallarel.dialogs;

import com.gallarel.util.Preferences2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TemplateSelectListener implements ActionListener {

	TemplateSelectListener(PageTemplateDialog paramPageTemplateDialog) {
		listDialog = paramPageTemplateDialog;
	}

	public final void actionPerformed(ActionEvent paramActionEvent) {
		// With nothing selected this is null, and in photo mode it is still passed to the
		// preference store.
		String templateName = (String) listDialog.templateList.getSelectedValue();
		if (listDialog.photoMode) {
			Preferences2.getInstance().put(
					"PageTemplate", templateName);
		}

		// Set before hiding, so anything that reads confirmed once the dialog is gone sees the
		// choice.
		listDialog.confirmed = true;
		listDialog.setVisible(false);
	}

	private PageTemplateDialog listDialog;
}
