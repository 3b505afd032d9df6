/*
 * Checks the New Album dialog's name and location rules, and checks that opening refuses an album
 * file marked for another edition. refused fills the dialog's private name and location fields by
 * reflection and calls its private createAlbumFolder later on the EDT. It then answers the warning
 * from the test thread, asserts the dialog was not approved and returns the warning's text. The
 * edition test closes the open album, edits the saved file directly through ProjectFiles, and
 * reopens it once with the mark and once without.
 */
package com.gallarel.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.CloseAction;
import com.gallarel.dialogs.AlbumDialog;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.Album;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.Messages;

/** The rules the album jobs rest on: new-album name checks and the edition gate on open. */
class AlbumRulesTest {

	@AfterEach
	void close() throws Exception {
		EditorHarness.closeDialogs();
	}

	/** Enters the name and folder in the New Album dialog, presses OK and returns the warning shown. */
	private static String refused(AlbumDialog dialog, String name, File folder) throws Exception {
		Field n = AlbumDialog.class.getDeclaredField("nameField");
		n.setAccessible(true);
		Field l = AlbumDialog.class.getDeclaredField("locationField");
		l.setAccessible(true);
		// createAlbumFolder is called by reflection instead of through the OK button, so the test
		// depends on that private method's name.
		Method ok = AlbumDialog.class.getDeclaredMethod("createAlbumFolder");
		ok.setAccessible(true);
		EditorHarness.edt(() -> {
			((JTextField) n.get(dialog)).setText(name);
			((JTextField) l.get(dialog)).setText(folder.getPath());
			return null;
		});
		// Run later rather than through edt, since the warning box is modal and an edt call would
		// not return until it was answered.
		EditorHarness.later(() -> {
			try {
				ok.invoke(dialog);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		String message = Ui.answer(JOptionPane.OK_OPTION, null);
		assertFalse(dialog.approved);
		return message;
	}

	@Test
	void newAlbumNameRules() throws Exception {
		EditorHarness.editor();
		File dir = EditorHarness.tempDir("names");
		new File(dir, "Taken").mkdir();
		AlbumDialog dialog = EditorHarness.edt(() -> new AlbumDialog(EditorHarness.editor().getMainFrame()));
		// Four refusals, each with its own message: a name of only spaces, a 28-character name, a
		// name already used by a folder in the location, and a location that does not exist.
		assertEquals(Messages.get("New_MustHaveNameMsg"), refused(dialog, "   ", dir));
		assertEquals(Messages.get("New_NameTooLongMsg"), refused(dialog, "x".repeat(28), dir));
		assertEquals(java.text.MessageFormat.format(Messages.get("New_NameExistsMsg"), "Taken"), refused(dialog, "Taken", dir));
		assertEquals(Messages.get("New_BadLocationMsg"), refused(dialog, "Fine", new File(dir, "missing")));
		// Nothing named Fine appears in dir, because the only case using that name pointed at the
		// missing folder.
		assertFalse(new File(dir, "Fine").exists());
		EditorHarness.edt(() -> { dialog.dispose(); return null; });
	}

	@Test
	void openRefusesAlbumOfOtherEdition() throws Exception {
		File file = EditorHarness.newAlbum("Lite");
		ProjectController pc = EditorHarness.editor().getProjectState();
		// The album is closed before its file is edited on disk, so the next open reads the edited
		// file.
		EditorHarness.edt(() -> ActionFactory.getAction(CloseAction.class).perform());
		Album album = ProjectFiles.loadProject(file);
		album.setProperty("MBLite", "true");
		ProjectFiles.saveProject(album, file, false);
		// openProject returns false while the MBLite property is "true", and true once the
		// property has been removed and the file saved again.
		assertFalse(EditorHarness.edt(() -> pc.openProject(file)));
		album.removeProperty("MBLite");
		ProjectFiles.saveProject(album, file, false);
		assertTrue(EditorHarness.edt(() -> pc.openProject(file)));
	}
}
