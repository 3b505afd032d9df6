package com.gallarel.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import com.wintertree.ssce.PropSpellingSession;

/**
 * Spell checking as you type for a text component: misspelled words are underlined in red, and
 * the popup menu on such a word offers suggestions to replace it and an entry that adds the word
 * to the words accepted in this session.
 */
public final class SpellCheckDialog {

	/** Most suggestions shown in the popup menu. */
	private static final int MAX_SUGGESTIONS = 8;

	/** Words accepted for the rest of the session only. */
	static final class Lexicon {
		private final Set<String> words = new HashSet<String>();

		void addWord(String word) {
			words.add(word.toLowerCase(Locale.ROOT));
		}

		boolean contains(String word) {
			return words.contains(word.toLowerCase(Locale.ROOT));
		}
	}

	/** Checks words with the spelling session and the session's own lexicon. */
	final class Checker {
		private final Lexicon tempLexicon = new Lexicon();

		Lexicon getTempLexicon() {
			return tempLexicon;
		}

		boolean check(String word) {
			return tempLexicon.contains(word) || session.check(word);
		}
	}

	final JTextComponent textComponent;
	final Checker checker = new Checker();
	private final PropSpellingSession session;
	private final Highlighter.HighlightPainter underline = new Underline();
	private boolean recheckPending;

	public SpellCheckDialog(JTextComponent textComponent, PropSpellingSession session) {
		this.textComponent = textComponent;
		this.session = session;
		textComponent.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}
		});
		final DocumentListener changes = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				scheduleRecheck();
			}

			public void removeUpdate(DocumentEvent e) {
				scheduleRecheck();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		};
		textComponent.getDocument().addDocumentListener(changes);
		// a new document (e.g. loaded text) is followed as well
		textComponent.addPropertyChangeListener("document", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getOldValue() instanceof Document) {
					((Document) e.getOldValue()).removeDocumentListener(changes);
				}
				if (e.getNewValue() instanceof Document) {
					((Document) e.getNewValue()).addDocumentListener(changes);
				}
				scheduleRecheck();
			}
		});
		scheduleRecheck();
	}

	/** Puts the caret at the offset. */
	void moveToOffset(int offset) {
		textComponent.setCaretPosition(Math.min(offset, textComponent.getDocument().getLength()));
	}

	/** Called after a word was added to the lexicon: the underlines are worked out again. */
	void onWordAdded(String word) {
		recheck();
	}

	private void scheduleRecheck() {
		if (!recheckPending) {
			recheckPending = true;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					recheckPending = false;
					recheck();
				}
			});
		}
	}

	// Underlines every word the checker rejects.
	private void recheck() {
		Highlighter highlighter = textComponent.getHighlighter();
		if (highlighter == null) {
			return;
		}
		for (Highlighter.Highlight h : highlighter.getHighlights()) {
			if (h.getPainter() == underline) {
				highlighter.removeHighlight(h);
			}
		}
		String text;
		try {
			text = textComponent.getDocument().getText(0, textComponent.getDocument().getLength());
		} catch (BadLocationException e) {
			return;
		}
		int i = 0;
		while (i < text.length()) {
			if (!Character.isLetter(text.charAt(i))) {
				i++;
				continue;
			}
			int start = i;
			while (i < text.length()
					&& (Character.isLetter(text.charAt(i)) || text.charAt(i) == '\'')) {
				i++;
			}
			String word = text.substring(start, i);
			if (!checker.check(word)) {
				try {
					highlighter.addHighlight(start, i, underline);
				} catch (BadLocationException e) {
					// the text changed meanwhile; the next check redoes it
				}
			}
		}
	}

	// The popup for a misspelled word under the mouse.
	private void showPopup(MouseEvent e) {
		int pos = textComponent.viewToModel(e.getPoint());
		if (pos < 0) {
			return;
		}
		int start;
		int end;
		String word;
		try {
			start = Utilities.getWordStart(textComponent, pos);
			end = Utilities.getWordEnd(textComponent, pos);
			word = textComponent.getDocument().getText(start, end - start).trim();
		} catch (BadLocationException ex) {
			return;
		}
		if (word.length() == 0 || !Character.isLetter(word.charAt(0)) || checker.check(word)) {
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		for (String suggestion : session.suggest(word, MAX_SUGGESTIONS)) {
			menu.add(new ReplaceTextAction(this, suggestion, start, word.length()));
		}
		if (menu.getComponentCount() > 0) {
			menu.addSeparator();
		}
		menu.add(new AddWordAction(this, Messages.getString("SpellAddWord"), word));
		menu.show(textComponent, e.getX(), e.getY());
	}

	/** A red line under the misspelled word. */
	private static final class Underline implements Highlighter.HighlightPainter {
		public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
			try {
				Rectangle a = c.modelToView(p0);
				Rectangle b = c.modelToView(p1);
				if (a == null || b == null || a.y != b.y) {
					return;
				}
				g.setColor(Color.RED);
				int y = a.y + a.height - 2;
				for (int x = a.x; x < b.x; x += 4) {
					g.drawLine(x, y, Math.min(x + 2, b.x), y + 1);
					g.drawLine(Math.min(x + 2, b.x), y + 1, Math.min(x + 4, b.x), y);
				}
			} catch (BadLocationException e) {
				// the text changed; nothing to draw
			}
		}
	}
}
