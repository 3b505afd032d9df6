package com.gallarel.util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Binds a dialog's keys: Enter presses the given default button, Escape closes the dialog the
 * same way as its window close box.
 */
public final class DefaultButtonBinder {

	private static final String CLOSE = "DefaultButtonBinder.close";

	public DefaultButtonBinder(final JDialog dialog) {
		JRootPane root = dialog.getRootPane();
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE);
		root.getActionMap().put(CLOSE, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	public DefaultButtonBinder(JDialog dialog, JButton defaultButton) {
		this(dialog);
		dialog.getRootPane().setDefaultButton(defaultButton);
	}
}
