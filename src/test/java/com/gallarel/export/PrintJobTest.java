/*
 * Prints a new album through PrintAction and PrintSetupDialog, then finds the PDF the job leaves
 * in the temp folder and checks it with PDFBox. The setup dialog is clicked until it hides, and
 * ExportTests.answer handles the rest of the job.
 */
package com.gallarel.export;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.PrintAction;
import com.gallarel.dialogs.PrintSetupDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.util.Messages;

/**
 * File > Print renders the chosen pages into a PDF and hands it to the print system (the
 * default printer CUPS offers, e.g. cups-pdf's); skipped where no printer is installed.
 */
class PrintJobTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void printRendersPagesIntoPdfForThePrinter() throws Exception {
		Assumptions.assumeTrue(java.awt.print.PrinterJob.lookupPrintServices().length > 0,
				"no printer: the job ends at the printer job's dialog");
		newAlbum("Printed");
		// One second before now, so a PDF whose modification time is rounded down to the second
		// still passes the filter below.
		long start = System.currentTimeMillis() - 1000;
		AppContext.window.getProjectState().dirty = false;
		later(() -> ActionFactory.getAction(PrintAction.class).perform());
		PrintSetupDialog setup = waitForWindow(PrintSetupDialog.class, 10000);
		// Up to 30 rounds, 300 ms apart: pick All Pages, then Print, or the Pages command where no
		// Print button is showing.
		for (int tries = 0; setup.isShowing(); tries++) {
			assertTrue(tries < 30, "print setup did not end");
			edt(() -> {
				command(setup, Messages.get("AllPages")).doClick();
				AbstractButton print = command(setup, Messages.get("Print"));
				(print != null ? print : command(setup, "Pages")).doClick();
				return null;
			});
			Thread.sleep(300);
		}
		File[] pdf = new File[1];
		List<String> seen = ExportTests.answer(() -> {
			// Done when the temp folder holds a tmp<digits>.pdf modified since start and no dialog
			// is up; no file chooser is expected, so the folder is null.
			File[] pdfs = new File(System.getProperty("java.io.tmpdir")).listFiles(
					f -> f.getName().matches("tmp\\d+\\.pdf") && f.lastModified() >= start);
			pdf[0] = pdfs.length > 0 ? pdfs[0] : null;
			return pdf[0] != null && !ExportTests.dialogShowing();
		}, null, 60000);
		assertTrue(seen.isEmpty(), "print job ended without a message: " + seen);
		try (PDDocument doc = PDDocument.load(pdf[0])) {
			assertEquals(1, doc.getNumberOfPages());
		}
	}

	/**
	 * Depth-first search for a showing button with the given action command; hidden buttons are
	 * skipped, and null comes back if none matches.
	 */
	private static AbstractButton command(java.awt.Container c, String command) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof AbstractButton && child.isShowing()
					&& command.equals(((AbstractButton) child).getActionCommand())) {
				return (AbstractButton) child;
			}
			if (child instanceof java.awt.Container) {
				AbstractButton b = command((java.awt.Container) child, command);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
