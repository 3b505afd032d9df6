/*
 * Starts an AlbumExporter for a one-page greeting card with the upload URL, waits up to 90 s for
 * the upload message box, then lists what the local print service stored for the latest job.
 */
package com.gallarel.export;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.editor2.AlbumExporter;
import com.gallarel.editor2.ExportType;
import com.gallarel.framework.AppContext;
import com.gallarel.util.Messages;

import printservice.PrintServiceServer;

/** A greeting card is uploaded to the replacement print service, which holds every page. */
class UploadJobTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void uploadsEveryPageToThePrintService() throws Exception {
		PrintServiceServer server = ExportTests.printService();
		newAlbum("Card");
		File out = tempDir("upload");
		Map<String, Object> options = new HashMap<>();
		options.put("OutputDir", out);
		options.put("zip", Boolean.FALSE);
		options.put("URL", Messages.getString("dialog.share.option.card.url.upload"));
		options.put("ExportType", ExportType.GREETINGCARD);
		options.put("Quality", Integer.valueOf(72));
		options.put("Compression", Float.valueOf(0.8f));
		options.put("PageOrder", new int[] { 1 });
		edt(() -> {
			new AlbumExporter(AppContext.app.getMainFrame(), options).start();
			return null;
		});
		String message = ExportTests.message(90000);
		assertTrue(message.startsWith(Messages.getString("AlbumUploadTitle")), message);
		// The server keeps uploads per user and job, both named after jobCount(), the same scheme
		// as the reply fetchJobData reads.
		String[] names = new File(server.uploads("user" + server.jobCount()), "job" + server.jobCount()).list();
		// File.list has no set order, so the names are sorted before comparing: the page and its
		// thumbnail, named as getPageFileName names them.
		Arrays.sort(names);
		assertArrayEquals(new String[] { "Card-001.jpg", "Card-001_thumb.jpg" }, names);
	}
}
