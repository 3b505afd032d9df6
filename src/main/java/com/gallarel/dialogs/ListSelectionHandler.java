/*
 * Selection listener for the spell checker that copies the chosen suggestion into the replacement
 * field whenever the suggestion list's selection changes.
 */
package com.gallarel.dialogs;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionHandler implements ListSelectionListener {
	private SpellChecker panel;

	ListSelectionHandler(SpellChecker panel) {
		this.panel = panel;
	}

	/**
	 * Handles list selection events.
	 */
	public final void valueChanged(ListSelectionEvent event) {
		Object source = event.getSource();
		if (source == this.panel.suggestionList) {
			JList aList = this.panel.suggestionList;
			int index = aList.getSelectedIndex();
			// getSelectedIndex returns -1 when nothing is selected, for example after the list is
			// cleared, so the field is left as it is.
			if (index >= 0) {
				this.panel.replacementField.setText((String)this.panel.suggestionModel.getElementAt(index));
			}
		}
	}
}
