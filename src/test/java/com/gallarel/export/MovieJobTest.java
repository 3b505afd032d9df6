/*
 * Runs the Share dialog's medium movie option on a new album through MovieOutputDialog and checks
 * the .mov file it writes. A second test checks that the Share menu's movie item opens the Share
 * dialog with the movie option selected. The two static helpers search a component tree
 * depth-first.
 */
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

/** Share > movie (computer) builds a movie from the album's pages. */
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
		// The first text field in the dialog holds the default title, the album name followed by
		// Movie.
		assertEquals("Holiday Movie", edt(() -> ExportTests.find(movie, javax.swing.JTextField.class).getText()));
		edt(() -> {
			// The folder field is found by its path-like text and pointed at the temp folder
			// before Begin is clicked.
			folderField(movie).setText(dir.getAbsolutePath());
			button(movie, "Begin").doClick();
			return null;
		});
		// The job counts as done once the movie dialog hides; any dialogs raised in the meantime
		// are answered with dir.
		List<String> seen = ExportTests.answer(() -> !movie.isShowing(), dir, 100000);
		File[] made = dir.listFiles((d, name) -> name.endsWith(".mov"));
		assertEquals(1, made.length, "movie written; messages " + seen);
		assertTrue(made[0].length() > 1000);
	}

	@Test
	void shareMovieMenuOpensOnTheMovieOption() throws Exception {
		newAlbum("Share movie");
		javax.swing.JMenuItem movie = null;
		for (java.awt.Component c : AppContext.window.getShareMenu().getMenuComponents()) {
			if (c instanceof javax.swing.JMenuItem && Messages.getString("Item_Share_Movie").equals(((javax.swing.JMenuItem) c).getText())) {
				movie = (javax.swing.JMenuItem) c;
			}
		}
		// movie is reassigned in the loop, so an effectively final copy is needed for the method
		// reference; if several items match, the last one wins.
		javax.swing.JMenuItem item = movie;
		later(item::doClick);
		ShareDialog share = waitForWindow(ShareDialog.class, 10000);
		assertTrue(edt(() -> selected(share, Messages.getString("dialog.share.option.movie"))));
	}

	/** Whether a selected toggle under c sends the command. */
	static boolean selected(java.awt.Container c, String command) {
		for (java.awt.Component child : c.getComponents()) {
			// && binds tighter than ||, so a child matches if it is a selected toggle with the
			// command, or if any component below it matches.
			if (child instanceof javax.swing.JToggleButton && ((javax.swing.JToggleButton) child).isSelected()
					&& command.equals(((javax.swing.JToggleButton) child).getActionCommand())
					|| child instanceof java.awt.Container && selected((java.awt.Container) child, command)) {
				return true;
			}
		}
		return false;
	}

	/** The dialog's folder field: the text field that holds a path. */
	static javax.swing.JTextField folderField(java.awt.Container c) {
		for (java.awt.Component child : c.getComponents()) {
			// Takes the first field, depth-first, whose text contains the platform separator; the
			// title field holds no path, so it is passed over.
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
		// null when no field under c holds a path.
		return null;
	}
}
