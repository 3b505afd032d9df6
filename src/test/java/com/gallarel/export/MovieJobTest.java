package com.gallarel.export;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.dialogs.MovieOutputDialog;
import com.gallarel.dialogs.ShareDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.util.Messages;

/** E7: Share > movie (computer) builds a movie from the album's pages. */
class MovieJobTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void shareMakesMovieFromThePages() throws Exception {
		newAlbum("Holiday");
		File dir = tempDir("movie");
		later(() -> AppContext.window.getProjectState().showExportDialog(10));
		ShareDialog share = waitForWindow(ShareDialog.class, 10000);
		edt(() -> {
			button(share, Messages.getString("dialog.share.option.movie.medium")).doClick();
			button(share, Messages.getString("OK")).doClick();
			return null;
		});
		MovieOutputDialog movie = waitForWindow(MovieOutputDialog.class, 10000);
		assertEquals("Holiday Movie", edt(() -> ExportTests.find(movie, javax.swing.JTextField.class).getText()));
		edt(() -> {
			folderField(movie).setText(dir.getAbsolutePath());
			button(movie, "Begin").doClick();
			return null;
		});
		List<String> seen = ExportTests.answer(() -> !movie.isShowing(), dir, 100000);
		File[] made = dir.listFiles((d, name) -> name.endsWith(".mov"));
		assertEquals(1, made.length, "movie written; messages " + seen);
		assertTrue(made[0].length() > 1000);
	}

	/** The dialog's folder field: the text field that holds a path. */
	static javax.swing.JTextField folderField(java.awt.Container c) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof javax.swing.JTextField
					&& ((javax.swing.JTextField) child).getText().contains(File.separator)) {
				return (javax.swing.JTextField) child;
			}
			if (child instanceof java.awt.Container) {
				javax.swing.JTextField f = folderField((java.awt.Container) child);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
