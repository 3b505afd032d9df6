/*
 * Swing action that adds its fixed word to the spell checker's temporary lexicon and then calls
 * onWordAdded on the dialog. If adding fails, the error is printed and the dialog is still
 * notified.
 */
package com.gallarel.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddWordAction extends AbstractAction {

	private String word = null;
	private SpellCheckDialog spellChecker;

	public AddWordAction(SpellCheckDialog spellChecker, String name, String word) {
		super(name);
		this.spellChecker = spellChecker;
		this.word = word;
	}

	public final void actionPerformed(ActionEvent evt) {
		try {
			spellChecker.checker.getTempLexicon().addWord(word);
		} catch (Exception ex) {
			System.err.println("Can't add " + word + ": " + ex);
		}
		spellChecker.onWordAdded(word);
	}

}
