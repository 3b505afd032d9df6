package com.gallarel.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that takes at most a set number of characters; longer input is cut to
 * fit and beeps.
 */
public class LengthLimitedDocument extends PlainDocument {

	/** 31 characters by default, the longest file name older Mac systems take. */
	private int maxLength = 31;

	public LengthLimitedDocument() {
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		int room = maxLength - getLength();
		if (str.length() > room) {
			Toolkit.getDefaultToolkit().beep();
			str = str.substring(0, Math.max(0, room));
		}
		if (str.length() > 0) {
			super.insertString(offset, str, a);
		}
	}
}
