/*
 * Exercises ProjectController jobs that the test reaches directly, plus the Edit menu's
 * album-shape item. Jobs that open modal windows run later on the EDT, while the test thread
 * answers or disposes the window that appears. The shape test changes the shared editor's album to
 * portrait and, in a finally block, back to landscape.
 */
package com.gallarel.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.dialogs.ProjectBrowser;
import com.gallarel.dialogs.ProjectSummaryDialog;
import com.gallarel.framework.ProjectController;
import com.gallarel.util.Messages;

/** The album jobs ProjectController offers without a menu item (export, objects folder, summary). */
class AlbumToolsTest {

	@AfterEach
	void close() throws Exception {
		EditorHarness.closeDialogs();
	}

	private static ProjectController pc() throws Exception {
		return EditorHarness.editor().getProjectState();
	}

	@Test
	void exportProjectCompilesAlbumIntoChosenFolder() throws Exception {
		File album = EditorHarness.newAlbum("Exported");
		File out = EditorHarness.tempDir("export");
		ProjectController pc = pc();
		// exportProject shows a chooser, so it runs later. Ui answers that chooser with out and
		// then waits up to 20 s for the job to return.
		Ui.runAndWaitAfter(pc::exportProject, () -> Ui.choose(out));
		// The compiled data is expected at out, then the album's folder name, then the
		// mvresourceDir name. For example, an album in folder Exported is expected under
		// out/Exported, and that folder must not be empty.
		File data = new File(out, album.getParentFile().getName() + "/" + Messages.get("mvresourceDir"));
		String[] written = data.list();
		assertTrue(written != null && written.length > 0, "compiled album in " + data);
	}

	@Test
	void summaryAndObjectsFolderDialogsShow() throws Exception {
		EditorHarness.newAlbum("Summed");
		ProjectController pc = pc();
		// Each job runs later because its window may be modal, and each window is disposed as soon
		// as it shows.
		EditorHarness.later(pc::showProjectSummary);
		EditorHarness.waitForWindow(ProjectSummaryDialog.class, 10000).dispose();
		EditorHarness.later(pc::showProjectFolderDialog);
		EditorHarness.waitForWindow(ProjectBrowser.class, 10000).dispose();
	}

	/** Edit > Album Shape: the shape AlbumDialog offers, applied to the open album. */
	@Test
	void albumShapeTurnsASquareAlbumPortrait() throws Exception {
		EditorHarness.newAlbum("Shaped");
		javax.swing.JMenuItem item = null;
		// Menu 1 of the menu bar is searched for the Album Shape text. If several items match, the
		// last one is kept.
		for (java.awt.Component c : EditorHarness.editor().getJMenuBar().getMenu(1).getMenuComponents()) {
			if (c instanceof javax.swing.JMenuItem && Messages.get("Item_AlbumShape").equals(((javax.swing.JMenuItem) c).getText())) {
				item = (javax.swing.JMenuItem) c;
			}
		}
		Ui.click(item);
		// Here the answer is the option's text rather than a JOptionPane constant, choosing the
		// square shape.
		Ui.answer(Messages.get("Dir_Square"), null);
		EditorHarness.settle();
		assertTrue(pc().project.getBooleanProperty("square"));
		// The finally block sets the album back to landscape, so later tests sharing the editor
		// start from that shape even if an assertion fails.
		try {
			Ui.click(item);
			Ui.answer(Messages.get("Dir_Portrait"), null);
			EditorHarness.settle();
			assertTrue(pc().project.getBooleanProperty("portrait"));
			assertFalse(pc().project.getBooleanProperty("square"));
			// After the portrait choice, the layout size mode must read 2, and the canvas buffer
			// must be as wide as PageLayout.scaledWidth.
			assertEquals(2, com.gallarel.util.PageLayout.getSizeMode());
			assertEquals(com.gallarel.util.PageLayout.scaledWidth, EditorHarness.editor().getCanvas().getBuffer().getWidth());
		} finally {
			Ui.click(item);
			Ui.answer(Messages.get("Dir_Landscape"), null);
			EditorHarness.settle();
		}
	}
}
