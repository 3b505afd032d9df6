/*
 * Shows a message in a read-only JTextArea that wraps at word breaks and lets the panel background
 * show through.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A panel showing a longer message as wrapped, read-only text.
 */
public class MessagePanel extends JPanel {
	public MessagePanel(String message) {
		super(new BorderLayout());
		JTextArea text = new JTextArea(message);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setOpaque(false);
		// Label.font makes the text match the dialog's labels.
		text.setFont(UIManager.getFont("Label.font"));
		text.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		add(text, BorderLayout.CENTER);
	}
}
