package com.gallarel.framework.editors;

import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;

/**
 * Selects all text of the formatted text field that gained focus.
 * 
 */
final class SelectAllOnFocusWorker implements Runnable {
	SelectAllOnFocusWorker(ContactSheetPreview contactSheetPreview, FocusEvent evt) {
		this.event = evt;
	}

	/**
	 * Runs later on the event thread. The event source must be a JFormattedTextField, or the cast
	 * throws.
	 */
	public final void run() {
		((JFormattedTextField) this.event.getSource()).selectAll();
	}

	private FocusEvent event;

}
