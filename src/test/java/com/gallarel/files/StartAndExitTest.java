package com.gallarel.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;

/** `Application <album file>` opens the album; closing the window asks to save, saves and ends the program, or with the prompt closed by its close box, keeps on. */
class StartAndExitTest {

	@Test
	void startWithAlbumThenCloseWindowSavesAndExits() throws Exception {
		File album = closedAlbum("Started");
		long saved = album.lastModified();
		String out = runDriver(album, false, 0);
		assertTrue(out.contains("OPENED"), out);
		assertTrue(album.lastModified() > saved);
	}

	/** Closing the "save changes?" prompt by its close box cancels the exit: the editor stays, nothing is saved. */
	@Test
	void exitPromptClosedByCloseBoxKeepsEditorAndChanges() throws Exception {
		File album = closedAlbum("Kept");
		long saved = album.lastModified();
		String out = runDriver(album, true, 5);
		assertTrue(out.contains("KEPT") && !out.contains("NOT KEPT"), out);
		assertEquals(saved, album.lastModified());
	}

	/** A new album, closed here (newAlbum waits for its page change, as a user does), so the driver can open it. */
	private static File closedAlbum(String title) throws Exception {
		File album = EditorHarness.newAlbum(title);
		EditorHarness.edt(() -> com.gallarel.actions.ActionFactory.getAction(com.gallarel.actions.CloseAction.class).perform());
		return album;
	}

	/** Runs ExitDriver on the album in its own JVM, checks it ended with the exit value, and returns its output. */
	private static String runDriver(File album, boolean closeBox, int exitValue) throws Exception {
		File home = EditorHarness.tempDir("home");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home, "-Djava.util.prefs.userRoot=" + home, "-DcloseBox=" + closeBox,
				"-cp", System.getProperty("java.class.path"), ExitDriver.class.getName(), album.getPath())
				.redirectErrorStream(true).redirectOutput(new File(home, "out.txt")).start();
		boolean ended = p.waitFor(100, TimeUnit.SECONDS);
		p.destroyForcibly();
		assertTrue(ended, "program did not end");
		String out = Files.readString(new File(home, "out.txt").toPath());
		assertEquals(exitValue, p.exitValue(), out);
		return out;
	}
}
