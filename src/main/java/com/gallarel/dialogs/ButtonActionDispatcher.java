package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionDispatcher implements ActionListener {
	private SpellChecker panel;

	ButtonActionDispatcher(SpellChecker panel) {
		this.panel = panel;
	}

	/**
	 * Handles user button clicks.
	 */
	public final void actionPerformed(ActionEvent event) {
		// Buttons are matched to the source by identity.
		Object source = event.getSource();
		// Check button
		if (source == this.panel.checkButton) {
			this.panel.check();
		// Next button
		} else if (source == this.panel.nextButton) {
			this.panel.next();
		// Change button
		} else if (source == this.panel.changeButton) {
			this.panel.change();
		// Change All button
		} else if (source == this.panel.changeAllButton) {
			this.panel.changeAll();
		// Ignore button
		} else if (source == this.panel.ignoreButton) {
			this.panel.ignore();
		// Ignore All button
		} else if (source == this.panel.ignoreAllButton) {
			this.panel.ignoreAll();
		// Add button
		} else if (source == this.panel.addButton) {
			this.panel.add();
		// Close button
		} else if (source == this.panel.closeButton) {
			this.panel.close();
		}
		// Help button
		if (source == this.panel.helpButton) {
			this.panel.help();
		}
	}
}
