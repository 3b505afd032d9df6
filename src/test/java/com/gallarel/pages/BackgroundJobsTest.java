/*
 * Drives the page background and music features end to end: a paper from the library tree, a
 * picture from disk, a colour and a sound file. It then checks the page's background object or
 * page properties, the files copied into the album, and the Backgrounds and Music panes' controls.
 * Each test makes a new album and shows a page. It opens a dialog through a menu item or action
 * without waiting on it, finds the dialog with waitForWindow and drives it on the event thread.
 * Copying and redrawing can finish later, so results are polled with waitFor rather than read at
 * once.
 */
package com.gallarel.pages;

import static com.gallarel.EditorHarness.*;
import static com.gallarel.pages.PagesSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddMusicAction;
import com.gallarel.dialogs.BackgroundChooserDialog;
import com.gallarel.dialogs.FilePickerDialog;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Page2;
import com.gallarel.util.Messages;

/** Background music, background from the paper library. */
class BackgroundJobsTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void paperFromLibraryBecomesPageBackground() throws Exception {
		newAlbum("paperFromLibraryBecomesPageBackground");
		addBlankPage();
		Page2 page = showPage(0);
		// clickLater lets the test go on while the chooser is open and find it with waitForWindow.
		clickLater(Messages.get("Item_BackgroundPaper"));
		BackgroundChooserDialog d = waitForWindow(BackgroundChooserDialog.class, 10000);
		edt(() -> {
			JTree tree = component(d, JTree.class);
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			// The first leaf of the library tree is taken as the paper; the assertion below
			// expects its original file to end in Cream.png.
			DefaultMutableTreeNode cream = (DefaultMutableTreeNode) root.getFirstLeaf();
			tree.setSelectionPath(new TreePath(cream.getPath()));
			button(d, Messages.get("OK")).doClick();
			return null;
		});
		// The wait ends only once the page holds a background whose type is 2, the value both
		// picture-backed tests expect.
		waitFor(() -> page.getBackground() != null && page.getBackground().getInt("type") == 2, 10000);
		BackgroundObject bg = page.getBackground();
		assertTrue(bg.getProperty("originalFile").endsWith("Cream.png"), bg.getProperty("originalFile"));
		File objects = new File(editor().getProjectState().project.files.getObjectsDir());
		// The thumbnail under fileName is checked at once, while the full picture under
		// hiresFileName is only waited for below.
		assertTrue(new File(objects, bg.getProperty("fileName")).isFile(), "thumbnail in " + objects);
		// the full picture is copied into the album by the hi-res copy task
		waitFor(() -> bg.getProperty("hiresFileName") != null, 10000);
		assertTrue(new File(objects, bg.getProperty("hiresFileName")).isFile());

		// Backgrounds pane: opacity, apply to all pages, remove
		edt(() -> { editor().getProjectState().refreshView(); return null; });
		com.gallarel.editor.controls.BackgroundPanel pane =
				edt(() -> component(editor().getContentPane(), com.gallarel.editor.controls.BackgroundPanel.class));
		edt(() -> { component(pane, javax.swing.JSlider.class).setValue(40); return null; });
		// A slider value of 40 becomes an opacity of 0.4 on the background object, so the slider's
		// value is read as a percentage.
		assertEquals(0.4f, bg.opacity, 0.001);
		edt(() -> { button(pane, Messages.getString("ApplyBkgndToAll")).doClick(); return null; });
		// After Apply to All, page 1 carries a background with the same file name and the same 0.4
		// opacity.
		BackgroundObject other = pages().get(1).getBackground();
		assertEquals(bg.getProperty("fileName"), other.getProperty("fileName"));
		assertEquals(0.4f, other.opacity, 0.001);
		edt(() -> {
			// The remove button has no fixed label, so it is found among all buttons in the pane
			// by its icon's description ending in remove1.png; String.valueOf keeps a null
			// description from throwing.
			for (javax.swing.JButton b : buttonsIn(pane)) {
				if (b.getIcon() instanceof javax.swing.ImageIcon
						&& String.valueOf(((javax.swing.ImageIcon) b.getIcon()).getDescription()).endsWith("remove1.png")) {
					b.doClick();
				}
			}
			return null;
		});
		assertNull(page.getBackground());
	}

	/**
	 * Collects every JButton under the container, depth first; a JButton's own children are not
	 * searched, since the first branch stops there.
	 */
	private static java.util.List<javax.swing.JButton> buttonsIn(java.awt.Container c) {
		java.util.List<javax.swing.JButton> l = new java.util.ArrayList<>();
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof javax.swing.JButton) {
				l.add((javax.swing.JButton) child);
			} else if (child instanceof java.awt.Container) {
				l.addAll(buttonsIn((java.awt.Container) child));
			}
		}
		return l;
	}

	@Test
	void addMusicCopiesSoundIntoAlbumAndLoops() throws Exception {
		newAlbum("backgroundMusic");
		Page2 page = showPage(0);
		// Writes one second of silence as the test sound: 8000 zero bytes at 8000 samples per
		// second, 8-bit signed mono, little-endian, saved as a WAVE file.
		File wav = new File(tempDir("music"), "tune.wav");
		AudioFormat f = new AudioFormat(8000, 8, 1, true, false);
		AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(new byte[8000]), f, 8000),
				AudioFileFormat.Type.WAVE, wav);
		// The action runs through later because it opens a file picker, which is then found and
		// driven; approveSelection confirms the choice as the Open button would.
		later(() -> ActionFactory.getAction(AddMusicAction.class).perform());
		FilePickerDialog d = waitForWindow(FilePickerDialog.class, 10000);
		edt(() -> {
			JFileChooser c = component(d, JFileChooser.class);
			c.setSelectedFile(wav);
			c.approveSelection();
			return null;
		});
		// The test waits for backgroundSound, then checks the stored names, that the file under
		// the project location has the source's byte length, and that looping is on.
		waitFor(() -> page.getProperty("backgroundSound") != null, 10000);
		assertEquals("tune.wav", page.getProperty("backgroundSoundName"));
		assertEquals("tune.wav", page.getProperty("backgroundSound"));
		File copy = new File(editor().getProjectState().project.location, page.getProperty("backgroundSound"));
		assertEquals(wav.length(), copy.length());
		assertTrue(page.getBooleanProperty("loop"));
	}

	@Test
	void pictureFromDiskBecomesPageBackgroundAndIsCopied() throws Exception {
		newAlbum("pictureFromDiskBecomesPageBackgroundAndIsCopied");
		Page2 page = showPage(0);
		File dir = tempDir("pictures");
		File picture = new File(dir, "beach.jpg");
		// An 80 by 60 RGB image, all black as newly made, is written as a JPEG so the chooser has
		// a real picture to list.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(img, "jpg", picture);
		clickLater(Messages.get("Item_BackgroundPicture"));
		com.gallarel.dialogs.ImageChooserDialog d = waitForWindow(com.gallarel.dialogs.ImageChooserDialog.class, 10000);
		JFileChooser c = edt(() -> component(d, JFileChooser.class));
		// The directory is set first and the table polled until its first cell has a value, so the
		// chooser's listing of the folder exists before a file is selected.
		edt(() -> { c.setCurrentDirectory(dir); return null; });
		javax.swing.JTable table = edt(() -> component(d, javax.swing.JTable.class));
		waitFor(() -> table.getRowCount() > 0 && table.getValueAt(0, 0) != null, 10000);
		edt(() -> {
			c.setSelectedFile(picture);
			button(d, Messages.get("OK")).doClick();
			return null;
		});
		waitFor(() -> page.getBackground() != null && page.getBackground().getInt("type") == 2, 10000);
		BackgroundObject bg = page.getBackground();
		assertEquals(picture.getPath(), bg.getProperty("originalFile"));
		waitFor(() -> bg.getProperty("hiresFileName") != null, 10000);
		File objects = new File(editor().getProjectState().project.files.getObjectsDir());
		// The hi-res copy in the objects directory must have the picture's exact byte length.
		assertEquals(picture.length(), new File(objects, bg.getProperty("hiresFileName")).length());
	}

	@Test
	void newPageAddsAfterBackgroundColorDialog() throws Exception {
		newAlbum("backgroundColour");
		Page2 page = showPage(0);
		backgroundColor(java.awt.Color.GREEN);
		// The fill colour is compared with GREEN's full getRGB value, alpha byte included.
		waitFor(() -> page.getBackground() != null && page.getBackground().getInt("fillColor") == java.awt.Color.GREEN.getRGB(), 10000);
		// the Backgrounds pane's Apply to All Pages works on the new colour at once
		com.gallarel.editor.controls.BackgroundPanel pane = edt(() -> component(editor().getContentPane(), com.gallarel.editor.controls.BackgroundPanel.class));
		// Apply to All must be enabled right after the colour dialog, while the album still has a
		// single page.
		assertTrue(edt(() -> button(pane, Messages.getString("ApplyBkgndToAll")).isEnabled()));
		addBlankPage();
		assertEquals(2, pages().size());
	}

	@Test
	void applyToAllPagesRedrawsOtherPagesStripThumbnails() throws Exception {
		newAlbum("applyToAllPagesRedrawsOtherPagesStripThumbnails");
		addBlankPage();
		showPage(0);
		backgroundColor(java.awt.Color.GREEN);
		com.gallarel.editor.controls.BackgroundPanel pane = edt(() -> component(editor().getContentPane(), com.gallarel.editor.controls.BackgroundPanel.class));
		edt(() -> { button(pane, Messages.getString("ApplyBkgndToAll")).doClick(); return null; });
		// page 2 is not visited: its strip thumbnail shows the new colour at once
		int rgb = edt(() -> {
			javax.swing.ImageIcon icon = (javax.swing.ImageIcon) strip().getModel().getElementAt(1);
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(icon.getIconWidth(), icon.getIconHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
			icon.paintIcon(null, img.getGraphics(), 0, 0);
			return img.getRGB(img.getWidth() / 2, img.getHeight() / 2);
		});
		// A TYPE_INT_RGB image always returns an opaque pixel from getRGB, so it can equal GREEN's
		// getRGB exactly.
		assertEquals(java.awt.Color.GREEN.getRGB(), rgb);
	}

	@Test
	void musicPaneCheckboxesSetPageAudioOptions() throws Exception {
		newAlbum("musicPaneCheckboxesSetPageAudioOptions");
		Page2 page = showPage(0);
		edt(() -> { editor().getProjectState().refreshView(); return null; });
		com.gallarel.editor.controls.MusicPanel pane =
				edt(() -> component(editor().getContentPane(), com.gallarel.editor.controls.MusicPanel.class));
		edt(() -> {
			// Each check box is found by its visible label; muting and fading are separate page
			// properties, and fading sets fadeBkgndAudio to 0.3.
			button(pane, "Mute music on this page").doClick();
			button(pane, "Fade music during narration").doClick();
			return null;
		});
		assertTrue(page.getBoolean("muteMusic"));
		assertEquals(0.3, page.getDouble("fadeBkgndAudio"), 0.001);
		// A second click on Mute clears muteMusic again, so the box toggles rather than only sets.
		edt(() -> { button(pane, "Mute music on this page").doClick(); return null; });
		assertFalse(page.getBoolean("muteMusic"));
	}
}
