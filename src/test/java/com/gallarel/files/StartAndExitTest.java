package com.gallarel.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;

/** Step 2 and F16: `Application <album file>` opens the album; closing the window asks to save, saves and ends the program. */
class StartAndExitTest {

	@Test
	void startWithAlbumThenCloseWindowSavesAndExits() throws Exception {
		File album = EditorHarness.newAlbum("Started");
		EditorHarness.edt(() -> com.gallarel.actions.ActionFactory.getAction(com.gallarel.actions.CloseAction.class).perform());
		long saved = album.lastModified();
		File home = EditorHarness.tempDir("home");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home, "-Djava.util.prefs.userRoot=" + home,
				"-cp", System.getProperty("java.class.path"), ExitDriver.class.getName(), album.getPath())
				.redirectErrorStream(true).redirectOutput(new File(home, "out.txt")).start();
		boolean ended = p.waitFor(100, TimeUnit.SECONDS);
		p.destroyForcibly();
		assertTrue(ended, "program did not end");
		String out = Files.readString(new File(home, "out.txt").toPath());
		assertEquals(0, p.exitValue(), out);
		assertTrue(out.contains("OPENED"), out);
		assertTrue(album.lastModified() > saved);
	}
}
