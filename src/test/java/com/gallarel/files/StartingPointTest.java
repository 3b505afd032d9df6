/*
 * Opens the starting-point dialog through NewAction and drives three of its ways in. Browse is
 * answered with a chooser, the recent strip is driven through its private fields and method by
 * reflection, and the theme button gets a dispatched mouse click. start clears the dirty flag and
 * runs New later, because the dialog is modal. waitOpen polls until the chosen album is the
 * controller's projectFile. The dialog must be gone after an album opens, and the wizard from the
 * theme path is disposed by the test.
 */
package com.gallarel.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.NewAction;
import com.gallarel.dialogs.StartingPointDialog;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ui.AlbumSelector3D;
import com.gallarel.mixer.MixWizard;
import com.gallarel.util.Messages;

/** The starting-point dialog (File > New) reaches its handlers: browse, recent albums, from a theme. */
class StartingPointTest {

	@AfterEach
	void close() throws Exception {
		EditorHarness.closeDialogs();
	}

	private static ProjectController pc() throws Exception {
		return EditorHarness.editor().getProjectState();
	}

	private static StartingPointDialog start() throws Exception {
		// The open album is marked unchanged before New runs, so the next window expected is the
		// starting-point dialog itself.
		pc().dirty = false;
		EditorHarness.later(() -> ActionFactory.getAction(NewAction.class).perform());
		return EditorHarness.waitForWindow(StartingPointDialog.class, 20000);
	}

	private static void waitOpen(File album) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// Polls up to 15 s, then settles and asserts, so a timeout fails with both the expected
		// and the actual file in the message.
		while (System.currentTimeMillis() < end && !album.equals(pc().projectFile)) {
			Thread.sleep(50);
		}
		EditorHarness.settle();
		assertEquals(album, pc().projectFile);
	}

	@Test
	void browseOpensChosenAlbum() throws Exception {
		File album = EditorHarness.newAlbum("Browsed");
		// A second album is made afterwards, so the album to open is not the one already open. The
		// chooser is then given its folder.
		EditorHarness.newAlbum("Other");
		StartingPointDialog dialog = start();
		EditorHarness.later(() -> EditorHarness.button(dialog, Messages.get("Browse")).doClick());
		Ui.choose(album.getParentFile());
		waitOpen(album);
		assertTrue(!dialog.isShowing());
	}

	@Test
	void recentStripOpensAlbum() throws Exception {
		File album = EditorHarness.newAlbum("Recent");
		EditorHarness.newAlbum("Later");
		StartingPointDialog dialog = start();
		// The strip, its albumTitles list, its selectedIndex and fireAlbumSelected are all private
		// and reached by reflection. albumTitles holds file paths, so indexOf with the album's
		// path gives its slot.
		Field f = StartingPointDialog.class.getDeclaredField("recentList");
		f.setAccessible(true);
		AlbumSelector3D strip = (AlbumSelector3D) f.get(dialog);
		Field titles = AlbumSelector3D.class.getDeclaredField("albumTitles");
		titles.setAccessible(true);
		int index = ((List<?>) titles.get(strip)).indexOf(album.getPath());
		assertTrue(index >= 0, "album in the recent strip");
		Field selected = AlbumSelector3D.class.getDeclaredField("selectedIndex");
		selected.setAccessible(true);
		Method fire = AlbumSelector3D.class.getDeclaredMethod("fireAlbumSelected");
		fire.setAccessible(true);
		// Setting the index and firing run together later on the EDT, as a click on that slot
		// would; the dialog may still be modal.
		EditorHarness.later(() -> {
			try {
				selected.setInt(strip, index);
				fire.invoke(strip);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		waitOpen(album);
		assertTrue(!dialog.isShowing());
	}

	@Test
	void fromThemeShowsQuickMixWizard() throws Exception {
		EditorHarness.newAlbum("Themes");
		StartingPointDialog dialog = start();
		Field f = StartingPointDialog.class.getDeclaredField("templateButton");
		f.setAccessible(true);
		javax.swing.JButton button = (javax.swing.JButton) f.get(dialog);
		// A MOUSE_CLICKED event at point (5, 5) is dispatched directly instead of calling doClick.
		// Only the button's mouse listeners see it; no action event is fired.
		EditorHarness.later(() -> button.dispatchEvent(new java.awt.event.MouseEvent(button,
				java.awt.event.MouseEvent.MOUSE_CLICKED, 0L, 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1)));
		MixWizard wizard = EditorHarness.waitForWindow(MixWizard.class, 20000);
		// Disposed on the EDT, so no wizard window is left for later tests.
		EditorHarness.edt(() -> { wizard.dispose(); return null; });
	}
}
