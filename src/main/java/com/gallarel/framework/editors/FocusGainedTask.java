package com.gallarel.framework.editors;

import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;

/**
 * Selects all text of the numeric field that just got the focus.
 */
final class FocusGainedTask implements Runnable {
	private FocusEvent event;

	FocusGainedTask(StampEditPanel panel, FocusEvent event) {
		this.event = event;
	}

	public final void run() {
		((JFormattedTextField) event.getSource()).selectAll();
	}
}
