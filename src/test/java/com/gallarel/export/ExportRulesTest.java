/*
 * Checks export rules through reflection on private members: AlbumExporter's page file names for
 * each product, PrintSetupDialog's conversion of thousandths into spinner floats, and the job
 * reply that fetchJobData reads from the local print service. Each exporter is built from an
 * option map, not through a dialog.
 */
package com.gallarel.export;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.jscape.inet.ssh.util.SshParameters;
import com.gallarel.dialogs.PrintSetupDialog;
import com.gallarel.editor2.AlbumExporter;
import com.gallarel.editor2.ExportType;
import com.gallarel.framework.AppContext;

/** The rules the export jobs rest on: page file names, print setup arithmetic, the job reply. */
class ExportRulesTest {

	/**
	 * Builds an exporter for one product with a page order of the given length, all zeros, and one
	 * extra boolean option, the switch each case toggles.
	 */
	private static AlbumExporter exporter(ExportType type, int pages, String option, boolean value) throws Exception {
		editor();
		Map<String, Object> options = new HashMap<>();
		options.put("zip", Boolean.FALSE);
		options.put("Quality", Integer.valueOf(300));
		options.put("ExportType", type);
		options.put("PageOrder", new int[pages]);
		options.put(option, Boolean.valueOf(value));
		return new AlbumExporter(AppContext.app.getMainFrame(), options);
	}

	private static String name(AlbumExporter e, int i, boolean thumb) throws Exception {
		Method m = AlbumExporter.class.getDeclaredMethod("getPageFileName", String.class, int.class, boolean.class);
		m.setAccessible(true);
		return (String) m.invoke(e, "Trip", i, thumb);
	}

	@Test
	void pageFileNamesFollowTheProduct() throws Exception {
		// A card numbers every page as index + 1 padded to three digits: index 9 with thumb gives
		// Trip-010_thumb.jpg, and index 99 gives Trip-100.jpg.
		AlbumExporter card = exporter(ExportType.GREETINGCARD, 120, "none", false);
		assertEquals("Trip-001.jpg", name(card, 0, false));
		assertEquals("Trip-009.jpg", name(card, 8, false));
		assertEquals("Trip-010_thumb.jpg", name(card, 9, true));
		assertEquals("Trip-100.jpg", name(card, 99, false));
		// With PhotoRadioButton on, a 4-page book names index 0 Front and the last index Back, and
		// numbers the pages between by their own index, so index 1 is 001.
		AlbumExporter coverBook = exporter(ExportType.PHOTOBOOK, 4, "PhotoRadioButton", true);
		assertEquals("Trip-Front_thumb.jpg", name(coverBook, 0, true));
		assertEquals("Trip-001.jpg", name(coverBook, 1, false));
		assertEquals("Trip-Back.jpg", name(coverBook, 3, false));
		// With it off there are no cover names, so index 3 becomes 004.
		AlbumExporter plainBook = exporter(ExportType.PHOTOBOOK, 4, "PhotoRadioButton", false);
		assertEquals("Trip-001.jpg", name(plainBook, 0, false));
		assertEquals("Trip-004.jpg", name(plainBook, 3, false));
		// A 13-page calendar with the two-page option follows the cover rule: 0 is Front, 5 is 005
		// and 12 is Back.
		AlbumExporter calendar = exporter(ExportType.CALENDAR, 13, "Calendar_2PageOption", true);
		assertEquals("Trip-Front.jpg", name(calendar, 0, false));
		assertEquals("Trip-005.jpg", name(calendar, 5, false));
		assertEquals("Trip-Back.jpg", name(calendar, 12, false));
	}

	@Test
	void printMarginsConvertBetweenThousandthsAndInches() throws Exception {
		Method toFloat = PrintSetupDialog.class.getDeclaredMethod("toSpinnerFloat", Integer.class);
		toFloat.setAccessible(true);
		// toSpinnerFloat is static, so it is invoked on null; it divides by 1000, so 8500 gives
		// 8.5 and 5 gives 0.005.
		assertEquals(8.5f, (Float) toFloat.invoke(null, 8500), 1e-6);
		assertEquals(1.05f, (Float) toFloat.invoke(null, 1050), 1e-6);
		assertEquals(0.25f, (Float) toFloat.invoke(null, 250), 1e-6);
		assertEquals(0.005f, (Float) toFloat.invoke(null, 5), 1e-6);
	}

	@Test
	void jobReplyGivesJobAndSftpLoginOrFails() throws Exception {
		printservice.PrintServiceServer server = ExportTests.printService();
		AlbumExporter e = exporter(ExportType.PHOTOBOOK, 1, "PhotoRadioButton", false);
		Method fetch = AlbumExporter.class.getDeclaredMethod("fetchJobData");
		fetch.setAccessible(true);
		Field ssh = AlbumExporter.class.getDeclaredField("sshParameters");
		ssh.setAccessible(true);
		String job = (String) fetch.invoke(e);
		SshParameters login = (SshParameters) ssh.get(e);
		// The reply names the job and the SFTP user after the server's job count: if jobCount() is
		// 3, the job is job3 and the user is user3.
		assertEquals("job" + server.jobCount(), job);
		assertEquals("127.0.0.1:" + server.sftpPort(), login.getHost());
		assertEquals("user" + server.jobCount(), login.getUsername());
		assertFalse(login.getPassword().isEmpty());
		// With no jobs on offer the fetch fails with UnknownHostException, wrapped by reflection.
		// The finally resets the flag because printService() hands every test the same server.
		server.setNoJobs(true);
		try {
			Throwable failure = assertThrows(java.lang.reflect.InvocationTargetException.class, () -> fetch.invoke(e)).getCause();
			assertEquals(java.net.UnknownHostException.class, failure.getClass());
		} finally {
			server.setNoJobs(false);
		}
	}
}
