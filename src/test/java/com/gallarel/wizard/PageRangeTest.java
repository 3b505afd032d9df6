/*
 * Checks that a range typed into the page chooser's text field, once its input verifier accepts
 * it, becomes the page list the JPEG export action reads from the wizard data map, and that a
 * range past the last page is refused with a warning.
 */
package com.gallarel.wizard;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.netbeans.spi.wizard.WizardPage;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.ExportJpegWizardAction;
import com.gallarel.dialogs.PageChooser;

/** The page range typed on the wizards' page selection step picks the pages exported. */
class PageRangeTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	/** Types the range and leaves the field (its verifier runs); returns the verifier's answer. */
	private static boolean enter(JTextField field, String range) throws Exception {
		// One-element arrays let the queued lambda hand back its results, since captured locals
		// must be effectively final.
		boolean[] ok = { false };
		boolean[] done = { false };
		later(() -> {
			field.setText(range);
			ok[0] = field.getInputVerifier().verify(field);
			done[0] = true;
		});
		// Polls every 50 ms until the queued task has run; only then are the field's new text and
		// the verifier's answer read.
		while (!done[0]) {
			Thread.sleep(50);
		}
		return ok[0];
	}

	@Test
	void rangeSelectsPagesAndBadRangeIsRefused() throws Exception {
		newAlbum("Range Album");
		com.gallarel.EditorHarness.addBlankPage();
		com.gallarel.EditorHarness.addBlankPage();
		WizardDriver.showPage(0);
		editor().getProjectState().dirty = false;
		later(() -> ActionFactory.getAction(ExportJpegWizardAction.class).perform());
		JDialog wizard = WizardDriver.waitForDialogWith("Next >", 20000);
		// A new album plus two blank pages makes three, so "1,3" maps to {1, 3} and "2-3" to {2,
		// 3}, while "2-7" runs past page 3.
		WizardDriver.waitForPages(wizard, 3);
		PageChooser chooser = edt(() -> WizardDriver.all(wizard, PageChooser.class).get(0));
		JTextField field = edt(() -> WizardDriver.all(chooser, JTextField.class).get(0));
		Map<?, ?> data = edt(() -> WizardDriver.all(wizard, WizardPage.class).get(0).getWizardDataMap());

		assertTrue(enter(field, "1,3"));
		assertArrayEquals(new int[] {1, 3}, ExportJpegWizardAction.getSelectedPages(data));
		assertTrue(enter(field, "2-3"));
		assertArrayEquals(new int[] {2, 3}, ExportJpegWizardAction.getSelectedPages(data));

		// a page past the album's end is refused with a warning
		String[] warning = { null };
		// The answering thread starts before enter so the warning can be dismissed with option 0
		// while enter is still waiting on the verifier; join then makes the warning text visible
		// here.
		Thread t = new Thread(() -> {
			try {
				warning[0] = WizardDriver.answerOptionPane(0, 10000);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		assertFalse(enter(field, "2-7"));
		t.join();
		assertTrue(warning[0].contains("valid page range"), warning[0]);
		WizardDriver.click(wizard, "Cancel");
	}
}
