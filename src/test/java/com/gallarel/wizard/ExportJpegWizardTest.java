/*
 * Drives the Share as JPEG flow end to end: the share dialog's OK opens the export wizard, which
 * the test steps through page selection, size, folder and finish before reading back what was
 * written. Each UI step runs through the harness on the event thread, and the closing option pane
 * must be answered before the output folder is listed.
 */
package com.gallarel.wizard;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.dialogs.ShareDialog;
import com.gallarel.util.Messages;

class ExportJpegWizardTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void writesOneJpegPerChosenPageAtChosenSize() throws Exception {
		newAlbum("Jpeg Album");
		com.gallarel.EditorHarness.addBlankPage();
		WizardDriver.showPage(0);
		editor().getProjectState().dirty = false;
		File out = tempDir("jpeg");
		// Finalize > Share as JPEG opens the share dialog on the JPEG option
		later(WizardDriver.menuItem(Messages.get("Item_Share_Jpeg"))::doClick);
		ShareDialog share = waitForWindow(ShareDialog.class, 10000);
		edt(() -> { button(share, Messages.get("OK")).doClick(); return null; });
		JDialog wizard = WizardDriver.waitForDialogWith("Next >", 20000);
		// page selection: untick page 1 once the thumbnails are listed
		WizardDriver.waitForPages(wizard, 2);
		edt(() -> {
			for (JCheckBox box : WizardDriver.all(wizard, JCheckBox.class)) {
				// The album has two pages, so unticking page 1 leaves page 2 as the only export;
				// that is why exactly one file ending in -002 is expected.
				if ("Page 1".equals(box.getName())) {
					box.doClick();
				}
			}
			return null;
		});
		WizardDriver.click(wizard, "Next >");
		edt(() -> {
			for (JRadioButton b : WizardDriver.all(wizard, JRadioButton.class)) {
				if ("50".equals(b.getActionCommand())) {
					b.doClick();
				}
			}
			return null;
		});
		WizardDriver.click(wizard, "Next >");
		edt(() -> {
			// the folder is typed into the Save To step's Folder name field
			JFileChooser chooser = WizardDriver.all(wizard, JFileChooser.class).get(0);
			WizardDriver.all(chooser, JTextField.class).get(0).setText(out.getPath());
			return null;
		});
		WizardDriver.click(wizard, "Next >");
		WizardDriver.click(wizard, "Finish");
		WizardDriver.answerOptionPane(0, 60000);
		// The images go into a folder named after the album plus .alb_JPEG inside the chosen
		// folder; listFiles gives null if that folder was never made.
		File[] jpegs = new File(out, "Jpeg Album.alb_JPEG").listFiles();
		assertEquals(1, jpegs.length, Arrays.toString(jpegs));
		assertEquals("Jpeg Album-002.jpg", jpegs[0].getName());
		BufferedImage img = ImageIO.read(jpegs[0]);
		// Picking the size radio whose action command is 50 is expected to yield a 550 by 425
		// pixel image.
		assertEquals(550, img.getWidth());
		assertEquals(425, img.getHeight());
	}
}
