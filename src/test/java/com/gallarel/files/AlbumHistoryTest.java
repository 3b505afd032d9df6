/*
 * Checks the template save from the File menu, and the theme save and revert that run from key
 * shortcuts on the page canvas. Each test answers the choosers and prompts through Ui, then reads
 * the files and the open project. shortcut fires the listeners in a queued task and returns a
 * flag, so a test can see when the handling returns once its modal prompts are answered.
 */
package com.gallarel.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.SaveAction;
import com.gallarel.dialogs.RestoreDialog;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.Messages;

/** Save page as template, save album as theme, revert to an earlier save. */
class AlbumHistoryTest {

	@AfterEach
	void close() throws Exception {
		EditorHarness.closeDialogs();
	}

	/** Releases the key with the modifiers on the page canvas (its key listeners), as the hidden shortcuts are typed. */
	private static boolean[] shortcut(int key, int modifiers) throws Exception {
		java.awt.Component canvas = EditorHarness.editor().getCanvas();
		// A KEY_RELEASED event carrying the modifiers; it is handed to each listener's keyReleased
		// directly, not posted to the event queue.
		KeyEvent e = new KeyEvent(canvas, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, key, KeyEvent.CHAR_UNDEFINED);
		boolean[] done = { false };
		EditorHarness.later(() -> {
			for (java.awt.event.KeyListener l : canvas.getKeyListeners()) {
				l.keyReleased(e);
			}
			done[0] = true;
		});
		// done[0] becomes true only after every listener returns, so it stays false while a modal
		// prompt opened by the shortcut is still showing.
		return done;
	}

	@Test
	void savePageAsTemplateWritesXmlAndPicture() throws Exception {
		EditorHarness.newAlbum("Templ");
		File dir = EditorHarness.tempDir("tpl");
		Ui.click(Ui.fileItem(Messages.get("Item_SaveAutoPage")));
		// the chooser opens in the folder of photo layouts that Insert > New Page reads
		String suffix = new String[] { "", "Square", "Portrait" }[com.gallarel.util.PageLayout.getSizeMode()];
		assertEquals(new File("Components/Templates/" + Messages.get("PageTemplateDir") + suffix).getAbsoluteFile(),
				Ui.waitFor(javax.swing.JFileChooser.class, 10000).getCurrentDirectory().getAbsoluteFile());
		Ui.choose(new File(dir, "Mine.xml"));
		EditorHarness.settle();
		// The saved name gets the 0L0P- prefix, and a PNG picture is written next to the XML.
		assertTrue(new File(dir, "0L0P-Mine.xml").isFile());
		assertTrue(new File(dir, "0L0P-Mine.png").isFile());
	}

	@Test
	void saveAsThemeWritesThemeFolder() throws Exception {
		Thread.sleep(1600); // the editor reopens the album after a theme save at most once in 1.5 s
		File album = EditorHarness.newAlbum("Themed");
		File dir = EditorHarness.tempDir("theme");
		// The objects folder is listed before the save, so the test can show that the theme save
		// leaves it unchanged.
		java.util.List<String> objects = java.util.Arrays.asList(new File(album.getParentFile(), "objects").list());
		boolean[] done = shortcut(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		Ui.answer(Messages.get("ThemeDesigners"), null);
		Ui.choose(new File(dir, "Sunny"));
		// the album is reopened with no Keep/Discard prompt: its page-switch copy in _tmp was cleared
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && !done[0]) {
			Thread.sleep(50);
		}
		assertTrue(done[0], "saving as a theme did not return (a prompt is showing)");
		// To pass, the page-switch copy under _tmp must also be gone, the same album must still be
		// open, and the theme file must sit inside a folder named after the theme.
		assertFalse(new File(album.getParentFile(), "_tmp/" + album.getName()).exists());
		assertEquals(objects, java.util.Arrays.asList(new File(album.getParentFile(), "objects").list()));
		assertTrue(new File(dir, "Sunny/Sunny.st1").isFile());
		assertEquals(album, EditorHarness.editor().getProjectState().projectFile);
	}

	@Test
	void saveAsThemeOverExistingThemeAsksThenReplacesIt() throws Exception {
		EditorHarness.newAlbum("Rethemed");
		File theme = new File(EditorHarness.tempDir("theme"), "Rethemed/Rethemed.st1");
		theme.getParentFile().mkdirs();
		theme.createNewFile();
		boolean[] done = shortcut(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		Ui.answer(Messages.get("ThemeDesigners"), null);
		// Rethemed.st1 is chosen in the temp folder, one level above the existing theme's folder;
		// the save then asks before replacing, and the prompt must name the file.
		Ui.choose(new File(theme.getParentFile().getParentFile(), theme.getName()));
		String prompt = Ui.answer(JOptionPane.YES_OPTION, null);
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && !done[0]) {
			Thread.sleep(50);
		}
		assertTrue(prompt.contains(theme.getName()), prompt);
		// The file that was created empty is non-empty once it has been replaced.
		assertTrue(theme.length() > 0);
	}

	@Test
	void revertBringsBackEarlierSave() throws Exception {
		File album = EditorHarness.newAlbum("Reverting");
		EditorHarness.addBlankPage();
		EditorHarness.edt(() -> ActionFactory.getAction(SaveAction.class).perform());
		// After the save the first page holds two children; the revert must bring back one.
		assertEquals(2, ((Page) ProjectFiles.loadProject(album).children.get(0)).children.size());
		shortcut(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK);
		// The revert's chooser gets the album's folder, and OK in RestoreDialog then restores the
		// earlier save.
		Ui.choose(album.getParentFile());
		RestoreDialog dialog = EditorHarness.waitForWindow(RestoreDialog.class, 10000);
		EditorHarness.edt(() -> { EditorHarness.button(dialog, Messages.get("OK")).doClick(); return null; });
		EditorHarness.settle();
		assertEquals(1, ((Page) ProjectFiles.loadProject(album).children.get(0)).children.size());
		assertEquals(album, EditorHarness.editor().getProjectState().projectFile);
	}
}
