/*
 * Selects all text of the formatted text field that was the source of the stored focus event when
 * run.
 */
package com.gallarel.framework.editors;

import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;

final class FocusSelectAllTaskTwo implements Runnable {

	private FocusEvent focusEvent;

	FocusSelectAllTaskTwo(EmbellishEditPanel embellishEditPanel, FocusEvent e) {
		focusEvent = e;
	}

	/**
	 * The cast requires the event source to be a JFormattedTextField; any other source throws
	 * ClassCastException.
	 */
	public final void run() {
		((JFormattedTextField) focusEvent.getSource()).selectAll();
	}
}
