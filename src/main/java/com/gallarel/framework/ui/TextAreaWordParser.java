/*
 * Adapts the word parser to a JTextArea. It parses a copy of the area's text and mirrors each
 * highlight, replace, insert and delete into the area, so the copy and the visible text change at
 * the same offsets. After the area is edited any other way, reloadText must be called to recopy
 * the text and reset the position to 0.
 */
package com.gallarel.framework.ui;

import com.wintertree.ssce.StringWordParser;

import javax.swing.JTextArea;

public final class TextAreaWordParser extends StringWordParser {
	private JTextArea textArea;

	public TextAreaWordParser(JTextArea textArea, boolean startAtVeryBeginning, boolean caseInsensitive) {
		super(textArea.getText(), startAtVeryBeginning);
		this.textArea = textArea;
	}

	public final void highlightWord() {
		if (hasMoreElements()) {
			String word = getWord();
			textArea.requestFocus();
			// Start, then end, then start again: setSelectionStart is held at or before the
			// current end and setSelectionEnd at or after the current start, so a single start
			// call could be clamped by a stale selection.
			textArea.setSelectionStart(cursor);
			textArea.setSelectionEnd(cursor + word.length());
			textArea.setSelectionStart(cursor);
		}
	}

	@Override
	public final void replaceWord(String newWord) {
		String oldWord = getWord();
		// The area is changed first while getWord still gives the old word's length for the
		// selection, then the parser's copy is updated.
		textArea.setSelectionStart(cursor);
		textArea.setSelectionEnd(cursor + oldWord.length());
		textArea.setSelectionStart(cursor);
		textArea.replaceSelection(newWord);
		super.replaceWord(newWord);
	}

	public final void reloadText() {

		// Clears the cursor and sub-word length together with the text, so parsing restarts from
		// the beginning of the fresh copy.
		theString.setLength(0);
		theString.append(textArea.getText());
		cursor = 0;
		subWordLength = 0;
	}

	@Override
	public final void insertText(int pos, String newText) {
		super.insertText(pos, newText);
		// The area receives the same text at the same offset as the parser's copy.
		textArea.insert(newText, pos);
	}

	@Override
	public final void deleteText(int len) {
		textArea.setSelectionStart(cursor);
		textArea.setSelectionEnd(cursor + len);
		textArea.setSelectionStart(cursor);
		textArea.replaceSelection("");
		super.deleteText(len);
	}
}
