/*
 * Opens the printer chooser and checks that it lists each system print service and returns the one
 * picked with OK. The test is skipped when the system has no printers. It picks the last entry,
 * waits until the chooser is hidden, then checks the chooser's result code and chosen service.
 */
package com.gallarel.export;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.gallarel.dialogs.PrintSetupDialog;
import com.gallarel.dialogs.PrinterSetupDialog;

/** Choosing the printer shows the system's printers and takes the one chosen. */
class ChoosePrinterJobTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void printerButtonChoosesAmongTheSystemPrinters() throws Exception {
		PrintService[] printers = PrinterJob.lookupPrintServices();
		// Skipped, not failed, on a machine without printers.
		Assumptions.assumeTrue(printers.length > 0, "no printer installed");
		newAlbum("Chooser");
		// The print setup shows its printer button only where page setup is separate (Mac).
		later(PrintSetupDialog::choosePrinter);
		PrinterSetupDialog chooser = waitForWindow(PrinterSetupDialog.class, 10000);
		JComboBox<?> list = ExportTests.find(chooser, JComboBox.class);
		// The combo box has exactly one entry for each print service the system reports.
		assertEquals(printers.length, list.getItemCount());
		edt(() -> {
			list.setSelectedIndex(printers.length - 1);
			button(chooser, "OK").doClick();
			return null;
		});
		// OK hides the chooser, and the test polls until it no longer shows.
		while (chooser.isShowing()) {
			Thread.sleep(50);
		}
		// A result of 0 follows a press of OK.
		assertEquals(0, chooser.result);
		assertEquals(printers[printers.length - 1], chooser.getSelectedPrintService());
	}
}
