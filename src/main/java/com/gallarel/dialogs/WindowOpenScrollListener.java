/*
 * When the page template dialog opens, scrolls its template list so the selected template is in
 * view.
 */
package com.gallarel.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenScrollListener extends WindowAdapter {
	WindowOpenScrollListener(PageTemplateDialog paramPageTemplateDialog) {
		listDialog = paramPageTemplateDialog;
	}

	@Override
	public final void windowOpened(WindowEvent e) {
		int i;
		// getSelectedIndex is -1 when nothing is selected, and then the list does not scroll.
		if ((i = listDialog.templateList.getSelectedIndex()) >= 0)
			listDialog.templateList.scrollRectToVisible(listDialog.templateList
					.getCellBounds(i, i));
	}

	private PageTemplateDialog listDialog;
}
