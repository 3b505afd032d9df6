/*
 * Key listener that blocks characters not allowed in file names: backslash, slash, colon,
 * asterisk, question mark, angle brackets, pipe and double quote. A typed one triggers a message
 * and a beep and is consumed, so the field never receives it.
 */
package com.gallarel.util;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

public final class FilenameCharFilter extends KeyAdapter {

  private List invalidChars = Arrays.asList(new String[] { "\\", "/", ":", "*",
			"?", "<", ">", "|", "\"" });

	private Component parent;

	public FilenameCharFilter(Component parent) {
		this.parent = parent;
	}

	@Override
	public final void keyTyped(KeyEvent evt) {
		String c = String.valueOf(evt.getKeyChar());
		if (invalidChars.contains(c)) {
			JOptionPane.showMessageDialog(parent, 
					Messages.getString("MsgInvalidChars"));
			Toolkit.getDefaultToolkit().beep();
			evt.consume();
		}
	}

}
