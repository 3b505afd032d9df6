/*
 * Runs the photobook, greeting card and calendar wizards on a fresh two-page album and checks
 * which page follows each choice. open builds the album and waits for the wizard, each test clicks
 * Next and reads the current page name, and finishAtUpload picks a folder, finishes from the
 * summary page and waits for the exporter's progress message and its closing dialog.
 */
package com.gallarel.wizard;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.netbeans.spi.wizard.WizardPage;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.CalendarWizardAction;
import com.gallarel.actions.GreetingCardWizardAction;
import com.gallarel.actions.PhotobookWizardAction;

/** The print-service wizards (photobook, greeting card, calendar) run to the upload step. */
class PrintServiceWizardsTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	/** A new album of two pages, the first shown, and the wizard of the action open. */
	private static JDialog open(String title, Class<? extends com.gallarel.actions.BaseAction> action) throws Exception {
		newAlbum(title);
		com.gallarel.EditorHarness.addBlankPage();
		WizardDriver.showPage(0);
		editor().getProjectState().dirty = false;
		// The action runs through later so this thread is free to wait for the wizard dialog it
		// opens.
		later(() -> ActionFactory.getAction(action).perform());
		JDialog wizard = WizardDriver.waitForDialogWith("Next >", 20000);
		// Waiting for two pages means the wizard has listed both album pages before any test
		// clicks Next.
		WizardDriver.waitForPages(wizard, 2);
		return wizard;
	}

	/**
	 * Goes on from the output location page and finishes; the exporter's progress shows and the
	 * exporter goes on to the print service.
	 */
	private static void finishAtUpload(JDialog wizard, String title) throws Exception {
		WizardDriver.chooseFolder(wizard, tempDir("out"));
		WizardDriver.click(wizard, "Next >");
		assertEquals("SummaryPage", WizardDriver.currentPage(wizard));
		WizardDriver.click(wizard, "Finish");
		// Waits up to 20 seconds for the progress message naming the album; the closing pane then
		// gets up to 90 seconds, as it shows only once the upload has an outcome.
		long end = System.currentTimeMillis() + 20000;
		while (!WizardDriver.messages().contains("Exporting Album - " + title)) {
			assertTrue(System.currentTimeMillis() < end, "upload step not reached");
			Thread.sleep(50);
		}
		// the exporter ends with a message (the upload's outcome); close it
		WizardDriver.answerOptionPane(0, 90000);
	}

	@Test
	void photobookWithPhotoCoverAsksSpineThenUploads() throws Exception {
		JDialog wizard = open("Book Album", PhotobookWizardAction.class);
		List<String> steps = new ArrayList<>();
		WizardDriver.click(wizard, "Next >");
		// The photo cover adds SpineOptionsPage after PageOrderPage; the spine text is typed there
		// before Next leads on to OutputLocationPage.
		WizardDriver.choose(wizard, "PhotoRadioButton");
		WizardDriver.click(wizard, "Next >");
		steps.add(WizardDriver.currentPage(wizard));
		WizardDriver.click(wizard, "Next >");
		steps.add(WizardDriver.currentPage(wizard));
		WizardDriver.type(wizard, "SpineText", "My Book");
		WizardDriver.click(wizard, "Next >");
		steps.add(WizardDriver.currentPage(wizard));
		assertEquals(List.of("PageOrderPage", "SpineOptionsPage", "OutputLocationPage"), steps);
		finishAtUpload(wizard, "Book Album");
	}

	@Test
	void nonPhotoCoverSkipsSpineOptions() throws Exception {
		JDialog wizard = open("Cloth Album", PhotobookWizardAction.class);
		WizardDriver.click(wizard, "Next >");
		// The non-photo cover brings no spine step, so PageOrderPage is followed directly by
		// OutputLocationPage.
		WizardDriver.choose(wizard, "NonPhotoRadioButton");
		WizardDriver.click(wizard, "Next >");
		assertEquals("PageOrderPage", WizardDriver.currentPage(wizard));
		WizardDriver.click(wizard, "Next >");
		assertEquals("OutputLocationPage", WizardDriver.currentPage(wizard));
		WizardDriver.click(wizard, "Cancel");
	}

	@Test
	void greetingCardUploads() throws Exception {
		JDialog wizard = open("Card Album", GreetingCardWizardAction.class);
		WizardDriver.click(wizard, "Next >");
		// The greeting card wizard reaches the output location after a single Next, with no cover
		// or order step.
		assertEquals("OutputLocationPage", WizardDriver.currentPage(wizard));
		finishAtUpload(wizard, "Card Album");
	}

	@Test
	void calendarKeepsBlankPageInOrderAndUploads() throws Exception {
		JDialog wizard = open("Calendar Album", CalendarWizardAction.class);
		WizardDriver.click(wizard, "Next >");
		WizardDriver.choose(wizard, "Calendar_1PageOption");
		WizardDriver.click(wizard, "Next >");
		assertEquals("PageOrderPage2", WizardDriver.currentPage(wizard));
		// a blank page before the first chosen page
		Map<?, ?> data = edt(() -> {
			// The dialog can hold several WizardPage panels, so the one showing supplies both the
			// blank-page button and the data map.
			WizardPage page = WizardDriver.all(wizard, WizardPage.class).stream()
					.filter(p -> p.isShowing()).findFirst().get();
			WizardDriver.all(page, AbstractButton.class).stream()
					.filter(b -> "Add a blank page at the selected location".equals(b.getToolTipText()))
					.findFirst().get().doClick();
			return page.getWizardDataMap();
		});
		// The blank page goes before the first selected page, so the order holds -1 for it,
		// followed by album pages 1 and 2.
		assertArrayEquals(new int[] {-1, 1, 2}, PhotobookWizardAction.pageOrder(data));
		WizardDriver.click(wizard, "Next >");
		finishAtUpload(wizard, "Calendar Album");
	}
}
