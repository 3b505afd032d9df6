/*
 * Adds photos to a new album in three ways and checks each stored ImageObject: through the Photos
 * pane's file chooser and photo viewer, by pasting a file list from the system clipboard, and by
 * importing a file list at a point on the canvas. fileList builds the Transferable that both paste
 * and drop receive, holding only the Java file-list flavor. pastePicture first waits until 1.5 s
 * have passed since the project's last reload, then puts the file on the clipboard and fires the
 * Paste action in one event-thread call. The checks cover the original path, the copy in the
 * project's objects folder, distinct file names for several photos, pixels on the canvas buffer
 * and the photo bound to the Photos pane's tools.
 */
package com.gallarel.objects;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.dialogs.FileChooserBaseDialog;
import com.gallarel.dialogs.ImageViewer;
import com.gallarel.model.ImageObject;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.Messages;

class AddPhotoTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void addPhotoFromPhotosPane() throws Exception {
		newAlbum("Photo");
		// ObjectsKit.picture writes a 120 x 80 solid red image into a new temp folder, in the
		// format given by the name's extension.
		File pic = ObjectsKit.picture("red.jpg");
		addPhoto(pic);
		ImageObject photo = ObjectsKit.items(ImageObject.class).get(0);
		// originalFile keeps the exact path given to the chooser.
		assertEquals(pic.getPath(), photo.getProperty("originalFile"));
		File copy = new File(ProjectFiles.findProject(photo.getPage()).files.getObjectsDir(), photo.getProperty("fileName"));
		// The copy's path is the failure message, so a failed run names the missing file.
		assertTrue(copy.isFile(), copy.getPath());
		// A photo added from the pane is expected to carry the templateobj flag.
		assertTrue(photo.getBoolean("templateobj"));
		assertEquals(photo.getProperty("fileName"), ObjectsKit.reopened(ImageObject.class).get(0).getProperty("fileName"));
	}

	@Test
	void eachAddedPhotoKeepsItsOwnFile() throws Exception {
		newAlbum("Photos");
		addPhoto(ObjectsKit.picture("a.jpg"));
		addPhoto(ObjectsKit.picture("b.jpg"));
		// The third photo comes in through paste, which may land after the call returns, so the
		// loop below polls until all three are on the page; it has no limit of its own.
		pastePicture(ObjectsKit.picture("c.jpg"));
		while (ObjectsKit.items(ImageObject.class).size() < 3)
			Thread.sleep(50);
		// The set removes duplicates: if b.jpg and c.jpg shared one copy, it would hold 2 names
		// and the assert would fail with the names as its message.
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (ImageObject photo : ObjectsKit.reopened(ImageObject.class))
			names.add(photo.getProperty("fileName"));
		assertEquals(3, names.size(), names.toString());
	}

	/** Photos pane > Add Photo: picks the picture in the chooser and confirms the photo viewer. */
	private static void addPhoto(File pic) throws Exception {
		// Posted with later rather than run with edt, so the test thread can go on and wait for
		// the chooser the press opens. The checked exception is wrapped because the lambda may not
		// throw one.
		later(() -> { try { ObjectsKit.press("New Image"); } catch (Exception e) { throw new RuntimeException(e); } });
		FileChooserBaseDialog chooser = waitForWindow(FileChooserBaseDialog.class, 10000);
		JFileChooser files = edt(() -> ObjectsKit.find(chooser, JFileChooser.class));
		edt(() -> { files.setCurrentDirectory(pic.getParentFile()); return null; });
		javax.swing.JTable table = edt(() -> ObjectsKit.find(chooser, javax.swing.JTable.class));
		// Waits up to 100 polls of 50 ms until the chooser's table lists a first cell for the new
		// folder, so the file is selected only once it is listed.
		for (int i = 0; i < 100 && edt(() -> table.getRowCount() == 0 || table.getValueAt(0, 0) == null); i++)
			Thread.sleep(50);
		edt(() -> { files.setSelectedFile(pic); return null; });
		edt(() -> { button(chooser, Messages.get("OK")).doClick(); return null; });
		ImageViewer viewer = waitForWindow(ImageViewer.class, 10000);
		// The viewer's private image field must be set before its OK is pressed.
		assertNotNull(ObjectsKit.field(viewer, "image"), "the viewer shows the chosen photo");
		edt(() -> { button(viewer, Messages.get("OK")).doClick(); return null; });
		// idle settles the event thread twice, since the add is carried out in queued steps.
		ObjectsKit.idle();
	}

	@Test
	void pasteCopiedPictureFile() throws Exception {
		newAlbum("Pasted");
		File pic = ObjectsKit.picture("pasted.jpg");
		pastePicture(pic);
		// Paste adds the photo later, so await polls for it rather than reading the page at once.
		ImageObject photo = ObjectsKit.await(ImageObject.class);
		assertEquals(pic.getPath(), photo.getProperty("originalFile"));
		assertTrue(new File(ProjectFiles.findProject(photo.getPage()).files.getObjectsDir(), photo.getProperty("fileName")).isFile());
	}

	@Test
	void droppedPhotoShowsWhereItLands() throws Exception {
		newAlbum("Dropped");
		com.gallarel.editor2.PageCanvas canvas = editor().getCanvas();
		// a drop on the page imports at the drop point in page units, as PageCanvas.drop does
		edt(() -> new com.gallarel.util.FlavorMatcher().importAt(canvas, fileList(ObjectsKit.picture("drop.jpg")), new java.awt.Point(300, 550)));
		ImageObject photo = ObjectsKit.await(ImageObject.class);
		// the page shows the photo in its new place (below the place it was first fitted to)
		assertTrue((edt(() -> canvas.getBuffer().getRGB(300, 590)) >> 8 & 0xff) < 0x40, "the red photo, not the white page");
		// and the Photos pane's tools work on it
		java.lang.reflect.Field picture = com.gallarel.framework.ImageActions.class.getDeclaredField("picture");
		picture.setAccessible(true);
		assertSame(photo, edt(() -> picture.get(com.gallarel.framework.ImageActions.INSTANCE)));
	}

	/** A picture file as a file list, the way the clipboard and drag and drop hand it over. */
	private static java.awt.datatransfer.Transferable fileList(File pic) {
		// Offers only javaFileListFlavor, and getTransferData returns a one-element list of the
		// file whatever flavor is asked for.
		return new java.awt.datatransfer.Transferable() {
			public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
				return new java.awt.datatransfer.DataFlavor[] { java.awt.datatransfer.DataFlavor.javaFileListFlavor };
			}
			public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor f) {
				return java.awt.datatransfer.DataFlavor.javaFileListFlavor.equals(f);
			}
			public Object getTransferData(java.awt.datatransfer.DataFlavor f) {
				return java.util.List.of(pic);
			}
		};
	}

	/** Edit > Paste with a picture file on the clipboard (paste ignores one within 1.5 s of the last). */
	private static void pastePicture(File pic) throws Exception {
		// Sleeps while the last reload is 1500 ms or less in the past: a reload at time t blocks
		// the paste until the clock passes t + 1500.
		while (System.currentTimeMillis() - 1500 <= editor().getProjectState().lastReloadTime)
			Thread.sleep(50);
		edt(() -> {
			// The clipboard owner is null, so no lost-ownership callback runs; the contents are
			// set and pasted in the same event-thread task.
			java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(fileList(pic), null);
			// The event carries the file as its source, id 0 and the command "paste".
			com.gallarel.actions.ActionFactory.getAction(com.gallarel.actions.PasteAction.class)
					.actionPerformed(new java.awt.event.ActionEvent(pic, 0, "paste"));
			return null;
		});
	}
}
