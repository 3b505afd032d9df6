/*
 * Drives File menu album jobs in the running editor: a new album from scratch through
 * StartingPointDialog, AlbumDialog and PageTemplateDialog, the Recent submenu, Close with each
 * answer to its save prompt, the toolbar buttons enabled with and without an album, and Save As
 * into a new or an existing folder. Each test opens its own album with EditorHarness and checks
 * the result on disk with ProjectFiles.loadProject and through the project state that pc()
 * returns. Tests set dirty directly to bring on or avoid the save prompt.
 */
package com.gallarel.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.NewAction;
import com.gallarel.dialogs.AlbumDialog;
import com.gallarel.dialogs.PageTemplateDialog;
import com.gallarel.dialogs.StartingPointDialog;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

/** Album jobs from the File menu: a new album through its dialogs, recent albums, close, save as. */
class AlbumJobsTest {

	@AfterEach
	void close() throws Exception {
		EditorHarness.closeDialogs();
	}

	private static ProjectController pc() throws Exception {
		return EditorHarness.editor().getProjectState();
	}

	@Test
	void fileNewFromScratchMakesAlbumWithFirstPage() throws Exception {
		EditorHarness.newAlbum("Before");
		File dir = EditorHarness.tempDir("new");
		EditorHarness.later(() -> ActionFactory.getAction(NewAction.class).perform());
		StartingPointDialog start = EditorHarness.waitForWindow(StartingPointDialog.class, 20000);
		java.lang.reflect.Field scratch = StartingPointDialog.class.getDeclaredField("scratchButton");
		scratch.setAccessible(true);
		// The scratch button is read from its private field and sent a raw MOUSE_CLICKED event
		// instead of doClick, so listeners that watch mouse clicks receive it.
		javax.swing.JButton button = (javax.swing.JButton) scratch.get(start);
		EditorHarness.later(() -> button.dispatchEvent(new java.awt.event.MouseEvent(button,
				java.awt.event.MouseEvent.MOUSE_CLICKED, 0L, 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1)));
		AlbumDialog dialog = EditorHarness.waitForWindow(AlbumDialog.class, 10000);
		EditorHarness.edt(() -> {
			java.lang.reflect.Field name = AlbumDialog.class.getDeclaredField("nameField");
			java.lang.reflect.Field loc = AlbumDialog.class.getDeclaredField("locationField");
			name.setAccessible(true);
			loc.setAccessible(true);
			javax.swing.JTextField field = (javax.swing.JTextField) name.get(dialog);
			field.setText("Scratch");
			// setText fires no key events, so a key release is dispatched to let the field's key
			// listeners react to the new name.
			field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED, 0L, 0,
					java.awt.event.KeyEvent.VK_H, 'h'));
			((javax.swing.JTextField) loc.get(dialog)).setText(dir.getPath());
			return null;
		});
		EditorHarness.later(() -> EditorHarness.button(dialog, Messages.get("OK")).doClick());
		PageTemplateDialog pages = EditorHarness.waitForWindow(PageTemplateDialog.class, 10000);
		EditorHarness.edt(() -> { EditorHarness.button(pages, Messages.get("OK")).doClick(); return null; });
		// The album goes into a folder named after it: dir/Scratch/Scratch plus the project
		// extension.
		File file = new File(dir, "Scratch/Scratch" + Messages.get("project_ext"));
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s until a project is open and its file is the new one.
		while (System.currentTimeMillis() < end && (pc().project == null || !file.equals(pc().projectFile))) {
			Thread.sleep(50);
		}
		EditorHarness.settle();
		assertEquals(file, pc().projectFile);
		// The first top-level Page of the saved file holds a single child.
		assertEquals(1, ((Page) ProjectFiles.loadProject(file).children.get(0)).children.size());
	}

	@Test
	void recentMenuReopensAlbumAndDropsMissingOnes() throws Exception {
		File first = EditorHarness.newAlbum("First");
		EditorHarness.newAlbum("Second");
		// Points the Recent preference at an album file that does not exist.
		Preferences2.getInstance().put("Recent", new File(first.getParentFile(), "gone.mbk").getPath());
		// Rebuilding the File menu on the EDT makes the Recent submenu read the preference again;
		// the missing file must not be listed.
		EditorHarness.edt(() -> { EditorHarness.editor().getFileMenu().removeAll(); EditorHarness.editor().updateMenus(); return null; });
		JMenu recent = (JMenu) Ui.fileItem(Messages.get("Item_Recent"));
		JMenuItem item = null;
		for (int i = 0; i < recent.getItemCount(); i++) {
			// Items are matched by their action command, which holds the album's path.
			if (first.getPath().equals(recent.getItem(i).getActionCommand())) {
				item = recent.getItem(i);
			}
			assertFalse(recent.getItem(i).getActionCommand().endsWith("gone.mbk"));
		}
		assertNotNull(item);
		JMenuItem open = item;
		// Cleared so the open is not held up by the save prompt that a dirty album raises, as the
		// close tests show.
		pc().dirty = false;
		Ui.runAndWait(open::doClick);
		assertEquals(first, pc().projectFile);
	}

	@Test
	void closeAsksToSaveAndClosesAlbum() throws Exception {
		File file = EditorHarness.newAlbum("Closing");
		long before = file.lastModified();
		EditorHarness.addBlankPage();
		pc().dirty = true;
		// Waits over a second so the saved file's modification time differs from before, even on
		// file systems that keep whole seconds.
		Thread.sleep(1100);
		Ui.click(Ui.fileItem(Messages.get("Item_Close")));
		// Yes saves before closing, so the file is newer and keeps the added page, two children in
		// all.
		Ui.answer(JOptionPane.YES_OPTION, null);
		EditorHarness.settle();
		assertNull(pc().project);
		assertTrue(file.lastModified() > before);
		assertEquals(2, ((Page) ProjectFiles.loadProject(file).children.get(0)).children.size());
		// with no album open the File items that need one are off
		for (String key : new String[] { "Item_Save", "Item_SaveAs", "Item_SaveAutoPage", "Item_RenameAlbum", "Item_PrintSetup", "Item_Print", "Item_Backup" }) {
			assertFalse(Ui.fileItem(Messages.get(key)).isEnabled(), key);
		}
	}

	@Test
	void closePromptClosedByCloseBoxKeepsAlbumOpenAndUnsaved() throws Exception {
		File file = EditorHarness.newAlbum("Not closed");
		long before = file.lastModified();
		pc().dirty = true;
		Ui.click(Ui.fileItem(Messages.get("Item_Close")));
		// Closing the prompt with its close box cancels: the album stays open and dirty, and the
		// file is not written.
		Ui.closeBox();
		EditorHarness.settle();
		assertEquals(file, pc().projectFile);
		assertTrue(pc().dirty);
		assertEquals(before, file.lastModified());
		// Cleared so later tests don't meet this album's save prompt.
		pc().dirty = false;
	}

	@Test
	void albumToolbarButtonsAreOffWithNoAlbum() throws Exception {
		EditorHarness.newAlbum("Toolbar");
		pc().dirty = true;
		Ui.click(Ui.fileItem(Messages.get("Item_Close")));
		// No closes the album without saving.
		Ui.answer(JOptionPane.NO_OPTION, null);
		EditorHarness.settle();
		assertNull(pc().project);
		// Only Help, New and Open stay on with no album open; toolbarButtonsOn returns the names
		// sorted.
		assertEquals("[HelpAction, NewAction, OpenAction]", toolbarButtonsOn().toString());
		EditorHarness.newAlbum("Toolbar again");
		java.util.List<String> on = toolbarButtonsOn();
		assertTrue(on.containsAll(java.util.List.of("SaveAction", "PreviewAction", "SpellCheckAction", "AddSectionAction", "AddTextAction", "ShowRulerAction")), on.toString());
	}

	/** The action class names of the enabled toolbar buttons (the rows beside New's), sorted. */
	private static java.util.List<String> toolbarButtonsOn() throws Exception {
		java.util.List<javax.swing.AbstractButton> buttons = new java.util.ArrayList<>();
		EditorHarness.edt(() -> { collect(EditorHarness.editor().getContentPane(), buttons); return null; });
		// The toolbar is taken as the grandparent of the button bound to NewAction, so the rows
		// around New count and buttons elsewhere in the window don't.
		java.awt.Container toolbar = buttons.stream().filter(b -> b.getAction() == ActionFactory.getAction(NewAction.class))
				.findFirst().get().getParent().getParent();
		java.util.List<String> on = new java.util.ArrayList<>();
		for (javax.swing.AbstractButton b : buttons) {
			if (b.isEnabled() && javax.swing.SwingUtilities.isDescendingFrom(b, toolbar)) {
				on.add(b.getAction().getClass().getSimpleName());
			}
		}
		// Sorted so the result compares as a fixed string whatever the layout order.
		java.util.Collections.sort(on);
		return on;
	}

	private static void collect(java.awt.Container c, java.util.List<javax.swing.AbstractButton> buttons) {
		for (java.awt.Component child : c.getComponents()) {
			// A button with an action is collected and not searched further; anything else that is
			// a container, including a button without an action, is searched.
			if (child instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton) child).getAction() != null) {
				buttons.add((javax.swing.AbstractButton) child);
			} else if (child instanceof java.awt.Container) {
				collect((java.awt.Container) child, buttons);
			}
		}
	}

	@Test
	void saveAsCopiesAlbumToNewFolder() throws Exception {
		File old = EditorHarness.newAlbum("Original");
		File target = new File(EditorHarness.tempDir("saveas"), "Copy" + Messages.get("project_ext"));
		JMenuItem item = Ui.fileItem(Messages.get("Item_SaveAs"));
		// The click runs with a follow-up that answers Yes to the prompt shown first, then gives
		// the chooser the target.
		Ui.runAndWaitAfter(item::doClick, () -> {
			Ui.answer(JOptionPane.YES_OPTION, null);
			Ui.choose(target);
		});
		// Save As puts the copy in a new folder named after the file, next to the chosen path.
		File expected = new File(target.getParentFile(), "Copy/Copy" + Messages.get("project_ext"));
		assertEquals(expected, pc().projectFile);
		assertTrue(expected.isFile());
		assertFalse(old.getParentFile().equals(expected.getParentFile()));
		assertFalse(new File(expected.getParentFile(), old.getName()).exists(), "the old album file is not copied along");
	}

	@Test
	void saveAsOntoExistingAlbumAsksThenReplacesIt() throws Exception {
		File existing = EditorHarness.newAlbum("Existing");
		EditorHarness.newAlbum("Newer");
		EditorHarness.addBlankPage();
		String[] prompt = new String[1];
		Ui.runAndWaitAfter(Ui.fileItem(Messages.get("Item_SaveAs"))::doClick, () -> {
			Ui.answer(JOptionPane.YES_OPTION, null);
			// The chosen file sits in the folder above Existing's own folder, so it resolves to
			// the existing album, which the Yes to the second prompt replaces.
			Ui.choose(new File(existing.getParentFile().getParentFile(), "Existing" + Messages.get("project_ext")));
			prompt[0] = Ui.answer(JOptionPane.YES_OPTION, null);
		});
		assertTrue(prompt[0].contains(existing.getName()), prompt[0]);
		assertEquals(existing, pc().projectFile);
		// The replaced file now holds Newer's two children and is the open album.
		assertEquals(2, ((Page) ProjectFiles.loadProject(existing).children.get(0)).children.size());
	}

	@Test
	void newUserWithoutDocumentsFolderGetsAnAlbumsFolderThatExists() throws Exception {
		String home = System.getProperty("user.home");
		// user.home points at an empty temp folder, as for a user with no documents folder;
		// getProjectsDir must still return a folder that exists.
		System.setProperty("user.home", EditorHarness.tempDir("newuser").getPath());
		try {
			assertTrue(new File(ProjectFiles.getProjectsDir()).isDirectory());
		} finally {
			// Restored in finally so later tests see the real home folder.
			System.setProperty("user.home", home);
		}
	}
}
