/*
 * Runnable that selects all the text in the component a focus event came from; it casts that
 * component to JTextField.
 */
package com.gallarel.dialogs;

import java.awt.event.FocusEvent;

import javax.swing.JTextField;

final class SelectAllOnFocus implements Runnable {
	private FocusEvent event;

	SelectAllOnFocus(TextFieldFocusListener listener, FocusEvent event) {
		this.event = event;
	}

	public final void run() {
		((JTextField)this.event.getComponent()).selectAll();
	}
}
