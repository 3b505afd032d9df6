/*
 * Adds text boxes through the Add Text action and its dialog, then styles one through the editor
 * panel's buttons, popups and shadow dialog. addText is package-visible and static so other tests
 * can put a text box on the page; it types into the dialog's JTextPane, confirms, waits for the
 * event thread and returns the first TextObject on the shown page. The styling test reads
 * attributes back from the loaded StyledDocument, then again from the object on the reopened
 * album, where getTempTextFile is called before loadDocument. Shape, inside-drawing, shadow and
 * shadow opacity are checked as properties of the reopened object.
 */
package com.gallarel.objects;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddTextAction;
import com.gallarel.dialogs.BaseDialog;
import com.gallarel.model.TextObject;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.MainWindow;
import com.gallarel.framework.editors.ComboEditor;
import com.gallarel.util.Messages;
import javax.swing.text.StyleConstants;

class AddTextTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	/** Adds a text box through Insert > Add Text and its dialog, and returns it. */
	static TextObject addText(String text) throws Exception {
		edt(() -> { ActionFactory.getAction(AddTextAction.class).actionPerformed(null); return null; });
		BaseDialog dialog = waitForWindow(BaseDialog.class, 10000);
		edt(() -> {
			javax.swing.JTextPane pane = ObjectsKit.find(dialog, javax.swing.JTextPane.class);
			pane.setText(text);
			// After setText the pane also gets a key release, as real typing would give it.
			ObjectsKit.typed(pane);
			// setText, the key event and the OK click run in one event-thread task, so the dialog
			// sees them in that order.
			button(dialog, Messages.get("OK")).doClick();
			return null;
		});
		ObjectsKit.idle();
		// confirmed must be true after OK; a dialog closed any other way would fail here.
		assertTrue(dialog.confirmed);
		// Returns the first TextObject in page order; the callers use it on a new album holding
		// just one.
		return ObjectsKit.items(TextObject.class).get(0);
	}

	@Test
	void addTextBoxThroughTextDialog() throws Exception {
		newAlbum("Text");
		TextObject text = addText("Hello page");
		assertEquals(1, ObjectsKit.items(TextObject.class).size());
		// getText(0, 10) reads exactly the 10 characters of "Hello page".
		assertEquals("Hello page", edt(() -> text.loadDocument().getText(0, 10)));
		TextObject again = ObjectsKit.reopened(TextObject.class).get(0);
		assertEquals("Hello page", edt(() -> { again.getTempTextFile(); return again.loadDocument().getText(0, 10); }));
	}

	@Test
	void styleTextFromTextPane() throws Exception {
		newAlbum("Styled");
		TextObject text = addText("Styled words");
		// select also hands the item to the settings panel, so the editor panel's buttons act on
		// it.
		ObjectsKit.select(text);
		edt(() -> {
			ComboEditor pane = ((MainWindow) AppContext.app).getEditorPanel();
			button(pane, "B").doClick();
			// "C" is the button checked below as centre alignment of the paragraph.
			button(pane, "C").doClick();
			pane.combo.setSelectedItem("24");
			button(pane, "Color").doClick();
			return null;
		});
		// pickFromPopup clicks the entry of the showing popup by its text, clears the menu
		// selection and waits for the event thread.
		ObjectsKit.pickFromPopup("Red");
		edt(() -> { button(((MainWindow) AppContext.app).getEditorPanel(), "Shape").doClick(); return null; });
		ObjectsKit.pickFromPopup(Messages.get("TextInside"));
		// The Shadow button opens a dialog, so its click is posted with later and the test thread
		// then waits for the dialog.
		later(() -> button(((MainWindow) AppContext.app).getEditorPanel(), "Shadow").doClick());
		com.gallarel.dialogs.ShadowDialog shadow = waitForWindow(com.gallarel.dialogs.ShadowDialog.class, 10000);
		edt(() -> { button(shadow, Messages.get("OK")).doClick(); return null; });
		ObjectsKit.idle();
		javax.swing.text.StyledDocument doc = edt(() -> text.loadDocument());
		// Offset 3 falls in "Styled", so it reads the style the buttons gave the selected text.
		javax.swing.text.AttributeSet chars = doc.getCharacterElement(3).getAttributes();
		assertTrue(StyleConstants.isBold(chars));
		assertEquals(24, StyleConstants.getFontSize(chars));
		assertEquals(java.awt.Color.red, StyleConstants.getForeground(chars));
		assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(doc.getParagraphElement(3).getAttributes()));
		TextObject again = ObjectsKit.reopened(TextObject.class).get(0);
		javax.swing.text.StyledDocument saved = edt(() -> { again.getTempTextFile(); return again.loadDocument(); });
		assertTrue(StyleConstants.isBold(saved.getCharacterElement(3).getAttributes()));
		// The reopened text's shape code is expected to be 4 after the Text Inside pick.
		assertEquals(4, again.getInt("shape"));
		assertTrue(again.getBoolean("drawInside"));
		assertTrue(again.getBoolean("shadow"));
		// The opacity is the one the shadow dialog's OK left, compared within 0.01.
		assertEquals(0.65, again.getDoubleProperty("shadowopacity"), 0.01);
	}
}
