package com.gallarel.photo;

import static com.gallarel.EditorHarness.edt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;

import com.gallarel.EditorHarness;
import com.gallarel.actions.ActionFactory;
import com.gallarel.commands.actions.NewImageAction;
import com.gallarel.dialogs.FileChooserBaseDialog;
import com.gallarel.dialogs.ImageViewer;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ImageActions;
import com.gallarel.model.ImageObject;

/** Helpers for the photo-tool tests: a photo put on a new album's page by Add Photo, and the Photos pane's commands. */
final class PhotoKit {

	private PhotoKit() {
	}

	/** A 40x20 PNG: left half red, right half blue, top-left pixel green. */
	static File testImage() throws Exception {
		return testImage(40, 20);
	}

	/** A w x h PNG: left half red, right half blue, top-left pixel green. */
	static File testImage(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, w / 2, h);
		g.setColor(Color.BLUE);
		g.fillRect(w / 2, 0, w - w / 2, h);
		g.dispose();
		img.setRGB(0, 0, 0x00ff00);
		File f = new File(EditorHarness.tempDir("photo"), "photo" + w + ".png");
		ImageIO.write(img, "png", f);
		return f;
	}

	/** A new album whose page has one photo, added as the Photos pane's Add button does; returns the photo. */
	static ImageObject albumWithPhoto(String title) throws Exception {
		EditorHarness.newAlbum(title);
		return addPhoto(testImage());
	}

	/** Add Photo (NewImageAction): the chooser picks the file, the preview is approved. */
	static ImageObject addPhoto(File file) throws Exception {
		EditorHarness.later(() -> ActionFactory.getAction(NewImageAction.class).perform());
		choose(file);
		ImageViewer viewer = EditorHarness.waitForWindow(ImageViewer.class, 20000);
		edt(() -> { EditorHarness.button(viewer, com.gallarel.util.Messages.get("OK")).doClick(); return null; });
		EditorHarness.settle();
		return edt(() -> (ImageObject) AppContext.window.getCanvas().getCurrentPage().items.get(0));
	}

	/** In the image chooser that opens, picks the file and presses OK. */
	static void choose(File file) throws Exception {
		FileChooserBaseDialog chooser = EditorHarness.waitForWindow(FileChooserBaseDialog.class, 10000);
		JFileChooser fc = (JFileChooser) field(chooser, FileChooserBaseDialog.class, "fileChooser");
		edt(() -> {
			// the user picks the folder and the "all image formats" filter (the last one)
			fc.setCurrentDirectory(file.getParentFile());
			javax.swing.filechooser.FileFilter[] all = fc.getChoosableFileFilters();
			fc.setFileFilter(all[all.length - 1]);
			return null;
		});
		JButton ok = (JButton) field(chooser, FileChooserBaseDialog.class, "okButton");
		long end = System.currentTimeMillis() + 20000;
		// once the chooser's thumbnail loader is done, the file is checked in the list and OK pressed
		while (!edt(() -> {
			Thread loader = (Thread) field(chooser, FileChooserBaseDialog.class, "loader");
			if (loader != null && loader.isAlive())
				return false;
			fc.setSelectedFile(null);
			fc.setSelectedFile(file);
			if (chooser.getSelectedItems() == null)
				return false;
			ok.doClick();
			return true;
		})) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("photo not offered by the chooser");
			Thread.sleep(100);
		}
	}

	interface Drive<T> {
		void drive(T dialog) throws Exception;
	}

	/** Runs a Photos pane command that opens a modal dialog of the type, drives the dialog, and waits until the command ends. */
	static <T extends java.awt.Window> void commandWithDialog(ImageObject photo, String cmd, Class<T> type, Drive<T> drive)
			throws Exception {
		boolean[] done = { false };
		EditorHarness.later(() -> {
			try {
				ImageActions.INSTANCE.setPicture(photo);
				ImageActions.INSTANCE.actionPerformed(new ActionEvent(photo, ActionEvent.ACTION_PERFORMED, cmd));
			} finally {
				done[0] = true;
			}
		});
		T dialog = EditorHarness.waitForWindow(type, 10000);
		drive.drive(dialog);
		long end = System.currentTimeMillis() + 20000;
		while (!done[0] && System.currentTimeMillis() < end)
			Thread.sleep(20);
		if (!done[0])
			throw new AssertionError(cmd + " did not finish");
		EditorHarness.settle();
	}

	/** Runs a command on the event thread (for use inside later()). */
	static void runQuietly(ImageObject photo, String cmd) {
		ImageActions.INSTANCE.setPicture(photo);
		ImageActions.INSTANCE.actionPerformed(new ActionEvent(photo, ActionEvent.ACTION_PERFORMED, cmd));
	}

	/** Waits until the photo's loader has read its file. */
	static void waitLoaded(ImageObject photo) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			EditorHarness.settle();
			if (photo.loader != null)
				photo.loader.waitFor();
			if (photo.image != null && !EditorHarness.edt(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
					.anyMatch(w -> w instanceof FileChooserBaseDialog && w.isShowing())))
				return;
			Thread.sleep(50);
		}
	}

	/** Runs the job on the event thread and waits for it; if it hangs, the dialogs left open are named. */
	static void runWatched(String what, Runnable job) throws Exception {
		boolean[] done = { false };
		EditorHarness.later(() -> {
			try {
				job.run();
			} finally {
				done[0] = true;
			}
		});
		long end = System.currentTimeMillis() + 60000;
		while (!done[0] && System.currentTimeMillis() < end)
			Thread.sleep(50);
		if (!done[0]) {
			String open = edt(() -> {
				StringBuilder names = new StringBuilder();
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w instanceof java.awt.Dialog && w.isShowing())
						names.append(w.getClass().getName()).append(" \"").append(((java.awt.Dialog) w).getTitle()).append("\" ");
				return names.toString();
			});
			EditorHarness.closeDialogs();
			throw new AssertionError(what + " did not finish; open: " + open);
		}
	}

	/** Clicks the button held in the named field of the object. */
	static void click(Object o, Class<?> c, String name) throws Exception {
		javax.swing.AbstractButton b = (javax.swing.AbstractButton) field(o, c, name);
		edt(() -> { b.doClick(); return null; });
	}

	/** Undoes the last edit as Edit > Undo does. */
	static void undo() throws Exception {
		edt(() -> com.gallarel.actions.ActionFactory.getAction(com.gallarel.actions.UndoAction.class).perform());
		EditorHarness.settle();
	}

	/** RGB of a pixel of the photo's working image. */
	static int rgb(ImageObject photo, int x, int y) throws Exception {
		return edt(() -> photo.image.getRGB(x, y) & 0xffffff);
	}

	/** Runs a Photos pane command on the photo, as its button does (ImageActions with the photo selected). */
	static void command(ImageObject photo, String cmd) throws Exception {
		edt(() -> {
			ImageActions.INSTANCE.setPicture(photo);
			ImageActions.INSTANCE.actionPerformed(new ActionEvent(photo, ActionEvent.ACTION_PERFORMED, cmd));
			return null;
		});
	}

	static Object field(Object o, Class<?> c, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
