/*
 * Exercises the Quick Mix dialogs: one builds a new album from a theme and three generated photos,
 * one adds theme pages filled with those photos to the open album, and one checks which page frame
 * opens when the canvas is restored. Shared helpers write the pictures, drive the image chooser to
 * pick a whole folder, name and finish the new-album dialog, and switch the canvas layout through
 * its action. Most waits poll the UI every 50 or 100 ms under a deadline, reading components
 * through edt.
 */
package com.gallarel.wizard;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.RestoreCanvasAction;
import com.gallarel.dialogs.FileChooserBaseDialog;
import com.gallarel.mixer.MixPagesPanel;
import com.gallarel.mixer.ProjectNamePanel;
import com.gallarel.mixer.QuickMixAddDialog;
import com.gallarel.mixer.QuickMixDialog;
import com.gallarel.model.Album;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.Messages;

class QuickMixTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	/** A folder of three small pictures. */
	static File pictures() throws Exception {
		File dir = tempDir("pics");
		// Each picture is a 160 by 120 solid fill of one color, written as pic0.jpg to pic2.jpg so
		// that sorting by name gives a known order.
		Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < colors.length; i++) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(colors[i]);
			g.fillRect(0, 0, 160, 120);
			g.dispose();
			ImageIO.write(img, "jpg", new File(dir, "pic" + i + ".jpg"));
		}
		return dir;
	}

	/** Picks every picture of the folder in the image chooser that the action opens. */
	static void pickAll(Runnable open, File dir) throws Exception {
		later(open);
		FileChooserBaseDialog chooser = waitForWindow(FileChooserBaseDialog.class, 10000);
		edt(() -> { WizardDriver.all(chooser, JFileChooser.class).get(0).setCurrentDirectory(dir); return null; });
		JTable table = edt(() -> WizardDriver.all(chooser, JTable.class).get(0));
		// If 20 seconds pass with fewer than three entries shown, the loop simply ends and Select
		// All runs on whatever the table holds.
		long end = System.currentTimeMillis() + 20000;
		// the chooser may open on the folder of an earlier pick: its pictures count only once it shows this folder
		while (edt(() -> entries(table, dir)) < 3 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		edt(() -> { button(chooser, Messages.get("SelectAllBtn")).doClick(); return null; });
		edt(() -> { button(chooser, Messages.get("OK")).doClick(); return null; });
	}

	/**
	 * Counts the table cells holding an image entry whose file sits directly in dir, scanning
	 * every row and column because an entry may be in any cell.
	 */
	private static int entries(JTable table, File dir) {
		int n = 0;
		for (int r = 0; r < table.getRowCount(); r++)
			for (int c = 0; c < table.getColumnCount(); c++)
				if (table.getValueAt(r, c) instanceof com.gallarel.util.ImageEntry entry
						&& dir.equals(new File(entry.getPath()).getParentFile()))
					n++;
		return n;
	}

	@Test
	void quickMixMakesNewAlbumFromThemeAndPhotos() throws Exception {
		newAlbum("Before Mix");
		editor().getProjectState().dirty = false;
		File pics = pictures();
		File where = tempDir("mix");
		later(() -> editor2().getProjectState().showNewProjectDialog(null));
		QuickMixDialog mix = waitForWindow(QuickMixDialog.class, 20000);
		JTable themes = edt(() -> WizardDriver.all(mix, JTable.class).get(0));
		long end = System.currentTimeMillis() + 20000;
		// Waits until the theme table has a selected row before the dialog is advanced.
		while (edt(() -> themes.getSelectedRow()) < 0 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		// arrange: the album is made of theme page 2 only (two photo boxes), repeated for the photos
		WizardDriver.click(mix, Messages.get("Mix_CustomBtn"));
		MixPagesPanel arrange = edt(() -> WizardDriver.all(mix, MixPagesPanel.class).get(0));
		end = System.currentTimeMillis() + 20000;
		javax.swing.JList<?> themePages = null;
		// The theme's page list is found as the list in the arrange panel whose model has two
		// entries, polled until it appears or 20 seconds pass.
		while (themePages == null && System.currentTimeMillis() < end) {
			themePages = edt(() -> WizardDriver.all(arrange, javax.swing.JList.class).stream()
					.filter(l -> l.getModel().getSize() == 2).findFirst().orElse(null));
			Thread.sleep(50);
		}
		javax.swing.JList<?> theme = themePages;
		edt(() -> {
			theme.setSelectedIndex(1);
			button(mix, Messages.get("Mix_AddPage")).doClick();
			return null;
		});
		WizardDriver.click(mix, Messages.get("Continue"));
		edt(() -> { button(mix, Messages.get("Mix_FlowOption")).doClick(); return null; });
		pickAll(() -> button(mix, Messages.get("Continue")).doClick(), pics);
		// Waits with no deadline until three labels starting with pic are shown before sorting by
		// name.
		while (edt(() -> WizardDriver.all(mix, javax.swing.JLabel.class).stream()
				.filter(l -> l.getText() != null && l.getText().startsWith("pic")).count()) < 3)
			Thread.sleep(50);
		edt(() -> { button(mix, Messages.get("Mix_SortByName")).doClick(); return null; });
		WizardDriver.click(mix, Messages.get("Continue"));
		finish(mix, "Mixed", where);
		File album = new File(where, "Mixed/Mixed" + Messages.get("project_ext"));
		assertTrue(album.isFile(), album.getPath());
		Album saved = ProjectFiles.loadProject(album);
		// The saved album's first child is a section page whose children are the album pages.
		// Three photos on a page with two photo boxes need two copies: four boxes, three of them
		// given a file name, hence two pages.
		Page pages = (Page) saved.children.get(0);
		assertEquals(2, pages.children.size());
		List<String> photos = new ArrayList<>();
		for (Object p : pages.children) {
			assertEquals(2, ((Page) p).items.stream().filter(i -> i instanceof ImageObject).count());
			for (Object item : ((Page) p).items) {
				// Only boxes holding a photo have a fileName; each such photo's hiresFileName must
				// name a file under the album's objects folder.
				if (item instanceof ImageObject && ((ImageObject) item).getProperty("fileName") != null) {
					photos.add(((ImageObject) item).getProperty("originalFile"));
					assertTrue(new File(where, "Mixed/objects/" + ((ImageObject) item).getProperty("hiresFileName")).isFile());
				}
			}
		}
		// The photos come out as pic0, pic1, pic2 because Sort by name ran before finishing.
		assertEquals(List.of(new File(pics, "pic0.jpg").getPath(), new File(pics, "pic1.jpg").getPath(),
				new File(pics, "pic2.jpg").getPath()), photos);
	}

	@Test
	void addQuickMixAddsThemePagesToOpenAlbum() throws Exception {
		newAlbum("Mix Into");
		editor().getProjectState().dirty = false;
		File pics = pictures();
		// a picture of the album already named like the first photo keeps its own file
		File taken = new File(editor().getProjectState().project.files.getObjectsDir(), "pic0.jpg");
		java.nio.file.Files.write(taken.toPath(), new byte[] { 1 });
		javax.swing.JMenuItem item = WizardDriver.menuItem(Messages.get("Item_AddQuickMix"));
		later(item::doClick);
		QuickMixAddDialog mix = waitForWindow(QuickMixAddDialog.class, 20000);
		JTable themes = edt(() -> WizardDriver.all(mix, JTable.class).get(0));
		long end = System.currentTimeMillis() + 20000;
		while (edt(() -> themes.getSelectedRow()) < 0 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		WizardDriver.click(mix, Messages.get("Continue"));
		edt(() -> { button(mix, Messages.get("Mix_FlowOption")).doClick(); return null; });
		pickAll(() -> button(mix, Messages.get("Continue")).doClick(), pics);
		while (edt(() -> WizardDriver.all(mix, javax.swing.JLabel.class).stream()
				.filter(l -> l.getText() != null && l.getText().startsWith("pic")).count()) < 3)
			Thread.sleep(50);
		edt(() -> { button(mix, Messages.get("Mix_SortByName")).doClick(); return null; });
		WizardDriver.click(mix, Messages.get("Mix_FinishBtn"));
		end = System.currentTimeMillis() + 60000;
		// Waits up to 60 seconds for the add dialog to close before the album is read.
		while (edt(() -> mix.isShowing()) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		Page section = (Page) editor().getProjectState().project.children.get(0);
		// The section held one page before, so three children means two pages were added, and
		// subList(1, 3) reads just those two.
		assertEquals(3, section.children.size());
		List<String> photos = new ArrayList<>();
		for (Object p : section.children.subList(1, 3)) {
			for (Object it : ((Page) p).items) {
				if (it instanceof ImageObject && ((ImageObject) it).getProperty("fileName") != null) {
					photos.add(new File(((ImageObject) it).getProperty("originalFile")).getName());
				}
			}
		}
		assertEquals(List.of("pic0.jpg", "pic1.jpg", "pic2.jpg"), photos);
		assertEquals(1, taken.length());
		assertEquals(3, edt(() -> editor().getPalette().getList().getModel().getSize()));
	}

	/** With the canvas restored, the Quick Mix album's first page shows in its own frame, titled. */
	@Test
	void quickMixAlbumOpensItsFirstPageFrameWhenRestored() throws Exception {
		newAlbum("Before Restored Mix");
		// the album open before shows its page 2
		addBlankPage();
		editor().getProjectState().dirty = false;
		File where = tempDir("mix");
		// Restoring the canvas first gives the editor the desktop pane whose internal frames are
		// read below.
		restore("Item_RestoreCanvas");
		later(() -> editor2().getProjectState().showNewProjectDialog(null));
		QuickMixDialog mix = waitForWindow(QuickMixDialog.class, 20000);
		// Both Continue clicks accept the dialog's defaults, so the album uses whatever theme and
		// pages are preselected.
		WizardDriver.click(mix, Messages.get("Continue"));
		WizardDriver.click(mix, Messages.get("Continue"));
		finish(mix, "Restored", where);
		List<String> titles = edt(() -> java.util.Arrays.stream(((javax.swing.JDesktopPane) editor().getLayoutState())
				.getAllFrames()).map(javax.swing.JInternalFrame::getTitle).toList());
		// The canvas is maximized again before asserting, so a failed check does not leave the
		// restored layout for later tests.
		restore("Item_MaximizeCanvas");
		// Only one frame, titled Page 1, is expected, even though the album open before was
		// showing its page 2.
		assertEquals(List.of("Page 1"), titles);
	}

	/** Names the album and its folder on the wizard's last page, finishes, and waits for the wizard to close. */
	private static void finish(QuickMixDialog mix, String name, File where) throws Exception {
		edt(() -> {
			ProjectNamePanel names = WizardDriver.all(mix, ProjectNamePanel.class).get(0);
			for (JTextField f : WizardDriver.all(names, JTextField.class)) {
				// Every text field of the name panel other than nameField receives the folder
				// path.
				f.setText(f == names.nameField ? name : where.getPath());
			}
			return null;
		});
		WizardDriver.click(mix, Messages.get("Mix_Finish"));
		long end = System.currentTimeMillis() + 60000;
		while (edt(() -> mix.isShowing()) && System.currentTimeMillis() < end)
			Thread.sleep(100);
	}

	/** View > Restore Canvas or Maximize Canvas, as its menu item sends it. */
	private static void restore(String key) throws Exception {
		edt(() -> {
			// One action serves both keys and tells them apart by the event's command string, so
			// the translated menu text is passed as that command.
			ActionFactory.getAction(RestoreCanvasAction.class).actionPerformed(
					new java.awt.event.ActionEvent(editor(), 0, Messages.translate(key)));
			return null;
		});
	}

	/**
	 * Wraps editor(), which declares a checked exception, so it can be called inside the Runnable
	 * given to later.
	 */
	private static com.gallarel.framework.MainWindow editor2() {
		try {
			return editor();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
