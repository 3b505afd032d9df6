/*
 * Drives the Share dialog's DVD ISO option on a new album, waits for the job to end, then checks
 * the written ISO and what the job logged. A log4j appender on the DvdBurner logger collects
 * messages while ExportTests.answer clicks through any dialogs the job raises.
 */
package com.gallarel.export;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.dialogs.DvdBurner;
import com.gallarel.dialogs.ShareDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.util.Messages;

/** Share > DVD > make ISO builds the slideshow, authors the DVD and writes its ISO. */
class DvdIsoJobTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void shareMakesDvdIsoFromThePages() throws Exception {
		newAlbum("Party");
		// A thread-safe list, because the appender is fed from whichever thread logs while the
		// test thread reads the list at the end.
		List<String> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
		Logger.getLogger(DvdBurner.class).addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent e) { errors.add(String.valueOf(e.getMessage())); }
			public void close() {}
			public boolean requiresLayout() { return false; }
		});
		File isoDir = tempDir("dvdiso");
		later(() -> AppContext.window.getProjectState().showExportDialog(4));
		ShareDialog share = waitForWindow(ShareDialog.class, 10000);
		edt(() -> {
			button(share, Messages.getString("dialog.share.option.dvd.iso")).doClick();
			button(share, Messages.getString("OK")).doClick();
			return null;
		});
		// Done once the folder holds any entry and no dialog is showing; until then message boxes
		// get their first choice and file choosers get isoDir, for up to 110 s.
		List<String> seen = ExportTests.answer(() -> isoDir.list().length > 0 && !ExportTests.dialogShowing(), isoDir, 110000);
		File[] isos = isoDir.listFiles((d, name) -> name.endsWith(".iso"));
		assertEquals(1, isos.length, "ISO written; messages " + seen);
		// ISO-8859-1 maps every byte to one char, so the raw image can be searched for VIDEO_TS
		// without decoding errors.
		assertTrue(new String(java.nio.file.Files.readAllBytes(isos[0].toPath()), "ISO-8859-1").contains("VIDEO_TS"));
		assertFalse(errors.toString().contains("NumberFormatException"), "progress unread: " + errors);
	}
}
