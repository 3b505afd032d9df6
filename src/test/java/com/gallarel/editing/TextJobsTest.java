/*
 * Checks find and replace and spell checking on text objects added through the Add Text dialog.
 * Text is typed into the dialog's pane, the dialog is confirmed, and the result is read back from
 * the object's stored document. Dialogs are modal, so they are opened later on the event thread
 * and awaited before their fields and buttons are used. After each test any open popup menu path
 * is cleared and the dialogs are closed.
 */
package com.gallarel.editing;

import static com.gallarel.EditorHarness.edt;
import static com.gallarel.editing.EditingKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddTextAction;
import com.gallarel.dialogs.BaseDialog;
import com.gallarel.dialogs.FindReplaceDialog;
import com.gallarel.dialogs.SpellChecker;
import com.gallarel.model.Item;
import com.gallarel.model.TextObject;
import com.gallarel.util.Messages;

/** Find and replace, and spell check (whole album and in the text editor). */
class TextJobsTest {

	@AfterEach
	void close() throws Exception {
		edt(() -> {
			// Closes any popup menu still open, such as the one from the suggestion test.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
		EditorHarness.closeDialogs();
	}

	/** Insert > Add Text with the text typed into its dialog; the dialog is left open when ok is false. */
	private static BaseDialog textDialog(String text) throws Exception {
		// The Add Text dialog is modal, so the action runs later and the test waits for the
		// dialog.
		EditorHarness.later(() -> ActionFactory.getAction(AddTextAction.class).actionPerformed(null));
		BaseDialog dialog = EditorHarness.waitForWindow(BaseDialog.class, 10000);
		edt(() -> {
			JTextPane pane = all(dialog, JTextPane.class).get(0);
			pane.setText(text);
			// A key release after setText, as real typing would give, so listeners that react to
			// keys see the new text.
			pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_E, 'e'));
			return null;
		});
		return dialog;
	}

	private static TextObject addText(String text) throws Exception {
		BaseDialog dialog = textDialog(text);
		edt(() -> {
			EditorHarness.button(dialog, Messages.get("OK")).doClick();
			return null;
		});
		// Two settles let work that is itself queued by queued work finish before the page is
		// read.
		EditorHarness.settle();
		EditorHarness.settle();
		// The first text object on the page is the one just added.
		for (Item i : items()) {
			if (i instanceof TextObject) {
				return (TextObject) i;
			}
		}
		throw new AssertionError("no text added");
	}

	private static String text(TextObject t) throws Exception {
		return edt(() -> {
			// Called before the document is loaded from the object.
			t.getTempTextFile();
			javax.swing.text.Document d = t.loadDocument();
			return d.getText(0, d.getLength()).trim();
		});
	}

	@Test
	void findAndReplaceAllChangesText() throws Exception {
		EditorHarness.newAlbum("Find");
		TextObject t = addText("One cat and another cat");
		chooseLater("Item_FindReplace");
		FindReplaceDialog d = EditorHarness.waitForWindow(FindReplaceDialog.class, 10000);
		edt(() -> {
			List<JTextField> fields = all(d, JTextField.class);
			// Searching for "CAT" still matches "cat", so the match ignores case and Replace All
			// changes both words.
			fields.get(0).setText("CAT");
			fields.get(1).setText("dog");
			// A key release on the replace field, so the dialog's key listeners see the new text.
			fields.get(1).dispatchEvent(new KeyEvent(fields.get(1), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_G, 'g'));
			EditorHarness.button(d, Messages.get("ReplaceAll")).doClick(0);
			return null;
		});
		click(JDialog.class, "OK"); // done message
		assertEquals("One dog and another dog", text(t));
	}

	@Test
	void findShowsMatchThenReplaceChangesOnlyIt() throws Exception {
		EditorHarness.newAlbum("FindNext");
		TextObject t = addText("One cat and another cat");
		chooseLater("Item_FindReplace");
		FindReplaceDialog d = EditorHarness.waitForWindow(FindReplaceDialog.class, 10000);
		edt(() -> {
			JTextField find = all(d, JTextField.class).get(0);
			find.setText("cat");
			find.dispatchEvent(new KeyEvent(find, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_T, 't'));
			all(d, JTextField.class).get(1).setText("dog");
			EditorHarness.button(d, Messages.get("Find")).doClick(0);
			return null;
		});
		// Find hides the dialog and shows it again at the match; the pause lets that start before
		// the wait.
		Thread.sleep(500);
		EditorHarness.waitForWindow(FindReplaceDialog.class, 10000); // shown again at the match
		edt(() -> {
			// The first match is selected in the dialog's text area.
			assertEquals("cat", all(d, javax.swing.JTextArea.class).get(0).getSelectedText());
			EditorHarness.button(d, Messages.get("Replace")).doClick(0);
			return null;
		});
		Thread.sleep(500);
		EditorHarness.settle();
		// Replace changes only the selected first match, and the second "cat" stays.
		assertEquals("One dog and another cat", text(t));
	}

	@Test
	void spellCheckChangesMisspeltWord() throws Exception {
		EditorHarness.newAlbum("Spell");
		TextObject t = addText("Helo world");
		chooseLater("Item_Speller");
		SpellChecker d = EditorHarness.waitForWindow(SpellChecker.class, 10000);
		edt(() -> {
			// The first unknown word is shown in the field and selected in the text.
			assertEquals("Helo", all(d, JTextField.class).get(0).getText());
			assertEquals("Helo", all(d, javax.swing.JTextArea.class).get(0).getSelectedText());
			JList<?> suggestions = all(d, JList.class).get(0);
			// The suggestion is chosen before Change is pressed, so Change uses it.
			suggestions.setSelectedValue("Hello", false);
			EditorHarness.button(d, "Change").doClick(0);
			return null;
		});
		click(JDialog.class, "OK"); // done message
		assertEquals("Hello world", text(t));
		// File > Save keeps the corrected text in the album's objects folder
		edt(() -> ActionFactory.getAction(com.gallarel.actions.SaveAction.class).perform());
		// The saved text file sits in the album's objects folder under the object's fileName
		// property.
		java.io.File saved = new java.io.File(com.gallarel.framework.AppContext.window.getProjectState().project.files.getObjectsDir(), t.getString("fileName"));
		long end = System.currentTimeMillis() + 5000;
		// Polled every 100 ms for up to 5 seconds, since the file may not hold the new text at
		// once.
		while (!java.nio.file.Files.readString(saved.toPath()).contains("Hello world") && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue(java.nio.file.Files.readString(saved.toPath()).contains("Hello world"));
	}

	@Test
	void textEditorOffersSuggestionsForMisspeltWord() throws Exception {
		EditorHarness.newAlbum("Popup");
		BaseDialog dialog = textDialog("Helo");
		EditorHarness.settle();
		JTextPane pane = all(dialog, JTextPane.class).get(0);
		edt(() -> {
			// Screen position of the second character, so the click lands inside the misspelt
			// word.
			Rectangle r = pane.modelToView(1);
			for (java.awt.event.MouseListener l : pane.getMouseListeners()) {
				// A right-button release flagged as a popup trigger, sent straight to each mouse
				// listener of the pane.
				l.mouseReleased(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, 0, 0, r.x, r.y + 2, 1, true, MouseEvent.BUTTON3));
			}
			return null;
		});
		// The open popup is the first element of the menu selection path.
		JPopupMenu menu = edt(() -> (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]);
		edt(() -> {
			for (java.awt.Component c : menu.getComponents()) {
				// Clicks the suggestion whose label is "Hello", which replaces the word in the
				// pane.
				if (c instanceof JMenuItem && "Hello".equals(((JMenuItem) c).getText())) {
					((JMenuItem) c).doClick(0);
				}
			}
			return null;
		});
		assertEquals("Hello", edt(() -> pane.getText().trim()));
	}
}
