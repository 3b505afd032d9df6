/*
 * Drives the album-management menu items end to end through the shared editor from EditorHarness.
 * Each test creates its albums with newAlbum and clicks a menu item later, so that modal dialogs
 * can be answered from the test thread through Ui. It then waits with settle or a polling loop and
 * checks the files on disk and the ProjectController state. All tests use one editor, so each
 * relies on its own new album being the open one. The AfterEach hook closes leftover dialogs so
 * that a modal box left by one test does not block the next.
 */
package com.gallarel.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.dialogs.BackupDialog;
import com.gallarel.dialogs.ProjectSettingsDialog;
import com.gallarel.framework.ProjectController;
import com.gallarel.util.Messages;

/** Delete, rename, find, backup and restore, album properties, from their menu items. */
class AlbumManageTest {

	@AfterEach
	void close() throws Exception {
		EditorHarness.closeDialogs();
	}

	/**
	 * Called each time it is needed, so an assertion reads whatever controller the editor holds
	 * after the job has run.
	 */
	private static ProjectController pc() throws Exception {
		return EditorHarness.editor().getProjectState();
	}

	@Test
	void deleteAlbumRemovesClosedAlbumFolder() throws Exception {
		// Doomed is made first and Keeper second, so the album being deleted is not the most
		// recently created one. The chooser is given Doomed's folder, because each album file sits
		// in a folder of its own.
		File doomed = EditorHarness.newAlbum("Doomed");
		EditorHarness.newAlbum("Keeper");
		Ui.click(Ui.fileItem(Messages.get("Item_DeleteAlbum")));
		Ui.choose(doomed.getParentFile());
		// OK answers the delete confirmation, and settle lets the job finish before the folder is
		// checked.
		Ui.answer(JOptionPane.OK_OPTION, null);
		EditorHarness.settle();
		assertFalse(doomed.getParentFile().exists());
		// and File > Recent no longer lists it
		for (java.awt.Component item : ((javax.swing.JMenu) Ui.fileItem(Messages.get("Item_Recent"))).getMenuComponents()) {
			// Each entry of the Recent submenu is cast to JMenuItem, so this check expects the
			// submenu to hold only menu items.
			assertFalse("Doomed".equals(((javax.swing.JMenuItem) item).getText()));
		}
	}

	@Test
	void renameAlbumRenamesFileAndFolder() throws Exception {
		File old = EditorHarness.newAlbum("OldName");
		Ui.click(Ui.fileItem(Messages.get("Item_RenameAlbum")));
		// Yes answers the first prompt, and the second is an input box given the new name. These
		// two answers must come in the order the rename job shows its dialogs.
		Ui.answer(JOptionPane.YES_OPTION, null);
		Ui.answer(JOptionPane.OK_OPTION, "NewName");
		EditorHarness.settle();
		// For an album at root/OldName/OldName plus project_ext, the expected result is
		// root/NewName/NewName plus project_ext, so both the folder and the file take the new
		// name.
		File renamed = new File(old.getParentFile().getParentFile(), "NewName/NewName" + Messages.get("project_ext"));
		assertTrue(renamed.isFile());
		assertFalse(old.getParentFile().exists());
		assertEquals(renamed, pc().projectFile);
		// The status label is read on the EDT, since Swing components are touched only there.
		assertEquals("NewName", EditorHarness.edt(() -> EditorHarness.editor().getStatusLabel().getText()));
		// File > Recent lists the album under its new name
		javax.swing.JMenuItem recent = (javax.swing.JMenuItem) ((javax.swing.JMenu) Ui.fileItem(Messages.get("Item_Recent"))).getMenuComponent(0);
		assertEquals("NewName", recent.getText());
		assertEquals(renamed.getAbsolutePath(), recent.getActionCommand());
	}

	@Test
	void findAlbumsListsFoldersHoldingAlbums() throws Exception {
		File album = EditorHarness.newAlbum("Findable");
		// root is the folder that holds each album's own folder, here the one named Findable.
		File root = album.getParentFile().getParentFile();
		// g1 and g2 each hold an album folder and a sibling folder holding another album, made in the
		// same order, so whatever order folders are listed in, one of them lists an album folder first
		for (String path : new String[] { "g1/a/a", "g1/b/x/x", "g2/a/x/x", "g2/b/b" }) {
			// For example, "g1/a/a" becomes root/g1/a/a plus project_ext, an album in folder g1/a,
			// while "g1/b/x/x" puts an album two levels below g1/b.
			File copy = new File(root, path + Messages.get("project_ext"));
			copy.getParentFile().mkdirs();
			java.nio.file.Files.copy(album.toPath(), copy.toPath());
		}
		Ui.click(Ui.fileItem(Messages.get("Item_FindAlbums")));
		Ui.choose(root);
		// OK answers the result box, whose message lists the found folders one per line.
		String message = Ui.answer(JOptionPane.OK_OPTION, null);
		// Each expected entry is the parent of an album folder: root holds Findable, g1 holds
		// g1/a, g1/b holds g1/b/x, g2/a holds g2/a/x and g2 holds g2/b. containsAll is used, so
		// extra lines or a different order do not fail the test.
		assertTrue(java.util.List.of(message.split("\n")).containsAll(java.util.List.of(root.getAbsolutePath(),
				new File(root, "g1").getAbsolutePath(), new File(root, "g1/b").getAbsolutePath(),
				new File(root, "g2").getAbsolutePath(), new File(root, "g2/a").getAbsolutePath())), message);
	}

	@Test
	void backupThenRestoreOpensRestoredCopy() throws Exception {
		File album = EditorHarness.newAlbum("Backed");
		File folder = EditorHarness.tempDir("bkp");
		Ui.click(Ui.fileItem(Messages.get("Item_Backup")));
		// Waits up to 10 s for the backup dialog, then types the target folder into the first text
		// field found and clicks OK, all on the EDT.
		BackupDialog dialog = EditorHarness.waitForWindow(BackupDialog.class, 10000);
		EditorHarness.edt(() -> {
			Ui.find(dialog, javax.swing.JTextField.class).setText(folder.getPath());
			EditorHarness.button(dialog, Messages.get("OK")).doClick();
			return null;
		});
		// Answers the box shown when the backup ends; after it the folder must hold exactly one
		// .bkp file.
		Ui.answer(JOptionPane.OK_OPTION, null);
		File[] written = folder.listFiles((d, n) -> n.endsWith(".bkp"));
		assertEquals(1, written.length);

		File target = EditorHarness.tempDir("restored");
		Ui.click(Ui.fileItem(Messages.get("Item_Restore")));
		// The first chooser takes the backup file and the second the folder to restore into.
		Ui.choose(written[0]);
		Ui.choose(target);
		// No dialog marks the end of the restore, so the test polls up to 10 s until the open
		// album's path lies under the target folder.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && (pc().projectFile == null || !pc().projectFile.getPath().startsWith(target.getPath()))) {
			Thread.sleep(50);
		}
		assertNotNull(pc().projectFile);
		String name = pc().projectFile.getName();
		// The restored file must start with the album name and end with _Restored plus
		// project_ext, and the original album file must still exist.
		assertTrue(name.startsWith("Backed") && name.endsWith("_Restored" + Messages.get("project_ext")), name);
		assertTrue(pc().projectFile.getPath().startsWith(target.getPath()));
		assertTrue(album.isFile());
	}

	@Test
	void albumPropertiesSetsDiscType() throws Exception {
		EditorHarness.newAlbum("Props");
		Ui.click(Ui.menuItem(Messages.get("Item_AlbumProps")));
		ProjectSettingsDialog dialog = EditorHarness.waitForWindow(ProjectSettingsDialog.class, 10000);
		EditorHarness.edt(() -> {
			// The DVD-ROM choice is reached through the private field dvdRomRadio by reflection,
			// so renaming that field breaks this test.
			java.lang.reflect.Field f = ProjectSettingsDialog.class.getDeclaredField("dvdRomRadio");
			f.setAccessible(true);
			((JRadioButton) f.get(dialog)).setSelected(true);
			((JButton) EditorHarness.button(dialog, Messages.get("OK"))).doClick();
			return null;
		});
		EditorHarness.settle();
		// getDiscType is read from the dialog after OK. The album's diskType property must equal
		// it, and the album must be marked changed.
		assertEquals(dialog.getDiscType(), pc().project.getProperty("diskType"));
		assertTrue(pc().dirty);
	}
}
