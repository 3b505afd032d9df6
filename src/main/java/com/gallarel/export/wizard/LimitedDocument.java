package com.gallarel.export.wizard;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain document that ignores further insertions once it holds 30 or more
 * characters.
 * 
 * @see SpineOptionsPage
 */
final class LimitedDocument extends PlainDocument {

	LimitedDocument(SpineOptionsPage spineTextOptions) {
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	@Override
	public final void insertString(int off, String s, AttributeSet attrs)
			throws BadLocationException {

		// The length is checked before the insert, not with it. At 29 characters, a 10-character
		// paste is accepted whole, giving 39.
		if (super.getLength() < 30) {
			super.insertString(off, s, attrs);
		}
	}
}
