/*
 * Opens a new album, clicks the book-sharing menu item, waits up to ten seconds for the
 * ShareDialog, and searches every HTML pane in it for an anchor whose href is the localized book
 * info address. It cancels the dialog, then asserts.
 */
package com.gallarel.wizard;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.dialogs.ShareDialog;
import com.gallarel.util.Messages;

class ShareLinkTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void bookDescriptionLinksItsInfoAddress() throws Exception {
		newAlbum("Shared Book");
		later(WizardDriver.menuItem(Messages.get("Item_Share_Book"))::doClick);
		ShareDialog share = waitForWindow(ShareDialog.class, 10000);
		String info = Messages.get("dialog.share.option.book.url.info");
		boolean linked = edt(() -> {
			for (JEditorPane pane : WizardDriver.all(share, JEditorPane.class)) {
				HTMLDocument.Iterator a = ((HTMLDocument) pane.getDocument()).getIterator(HTML.Tag.A);
				for (; a.isValid(); a.next()) {
					// The href must equal the info string exactly, so a relative or differently
					// spelled address does not count as linked.
					if (info.equals(a.getAttributes().getAttribute(HTML.Attribute.HREF))) {
						return true;
					}
				}
			}
			return false;
		});
		// Cancel, as the user leaves it: a dialog merely closed would go on to order the book
		edt(() -> { button(share, Messages.get("Cancel")).doClick(); return null; });
		// Asserted only after Cancel, so a missing link still leaves the dialog cancelled rather
		// than open.
		assertTrue(linked, "the book description links " + info);
	}
}
