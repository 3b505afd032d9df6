/*
 * Makes a CD ISO from the Share dialog and checks that the file written is an ISO 9660 image
 * holding the compiled album. The share dialog is opened later, since it is modal, and its options
 * are clicked on the event thread. The test then waits until the ISO file is not empty and the
 * dialog has closed.
 */
package com.gallarel.export;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.dialogs.ShareDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.util.Messages;

/** Share > CD > make ISO compiles the album and writes an ISO that holds it. */
class CdIsoJobTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void shareMakesCdIsoOfTheCompiledAlbum() throws Exception {
		File album = newAlbum("Trip");
		File isoDir = tempDir("iso");
		later(() -> AppContext.window.getProjectState().showExportDialog(7));
		ShareDialog share = waitForWindow(ShareDialog.class, 10000);
		edt(() -> {
			button(share, Messages.getString("dialog.share.option.cd.iso")).doClick();
			button(share, Messages.getString("OK")).doClick();
			return null;
		});
		// The ISO is named after the album's folder with "_CD.iso" added.
		File iso = new File(isoDir, album.getParentFile().getName() + "_CD.iso");
		// Waits up to 90 seconds for a non-empty ISO and a closed share dialog; the messages seen
		// along the way go into the failure text.
		List<String> seen = ExportTests.answer(() -> iso.length() > 0 && !share.isDisplayable(), isoDir, 90000);
		byte[] image = Files.readAllBytes(iso.toPath());
		// ISO-8859-1 maps each byte to one character, so the raw bytes can be searched as text.
		String text = new String(image, StandardCharsets.ISO_8859_1);
		assertTrue(text.contains("CD001"), "an ISO 9660 image; messages " + seen);
		// Upper case, since ISO 9660 stores file names in upper case.
		assertTrue(text.contains(Messages.getString("mvresourceDir").toUpperCase()), "holds the compiled album");
	}
}
