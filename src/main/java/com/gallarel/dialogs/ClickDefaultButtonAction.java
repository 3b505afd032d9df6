/*
 * An action that presses the owner's OK button in code, so whatever triggers it behaves exactly
 * like a click on OK.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClickDefaultButtonAction extends AbstractAction {
    private ListModelSource owner;

    ClickDefaultButtonAction(final ListModelSource owner2) {
		owner=owner2;
	}

	public final void actionPerformed(final ActionEvent e) {
        owner.okButton.doClick();
    }
}
