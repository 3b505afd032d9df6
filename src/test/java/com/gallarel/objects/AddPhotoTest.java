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
		File pic = ObjectsKit.picture("red.jpg");
		later(() -> { try { ObjectsKit.press("New Image"); } catch (Exception e) { throw new RuntimeException(e); } });
		FileChooserBaseDialog chooser = waitForWindow(FileChooserBaseDialog.class, 10000);
		JFileChooser files = edt(() -> ObjectsKit.find(chooser, JFileChooser.class));
		edt(() -> { files.setCurrentDirectory(pic.getParentFile()); return null; });
		javax.swing.JTable table = edt(() -> ObjectsKit.find(chooser, javax.swing.JTable.class));
		for (int i = 0; i < 100 && edt(() -> table.getRowCount() == 0 || table.getValueAt(0, 0) == null); i++)
			Thread.sleep(50);
		edt(() -> { files.setSelectedFile(pic); return null; });
		edt(() -> { button(chooser, Messages.get("OK")).doClick(); return null; });
		ImageViewer viewer = waitForWindow(ImageViewer.class, 10000);
		edt(() -> { button(viewer, Messages.get("OK")).doClick(); return null; });
		ObjectsKit.idle();
		ImageObject photo = ObjectsKit.items(ImageObject.class).get(0);
		assertEquals(pic.getPath(), photo.getProperty("originalFile"));
		File copy = new File(ProjectFiles.findProject(photo.getPage()).files.getObjectsDir(), photo.getProperty("fileName"));
		assertTrue(copy.isFile(), copy.getPath());
		assertTrue(photo.getBoolean("templateobj"));
		assertEquals(photo.getProperty("fileName"), ObjectsKit.reopened(ImageObject.class).get(0).getProperty("fileName"));
	}

	@Test
	void pasteCopiedPictureFile() throws Exception {
		newAlbum("Pasted");
		File pic = ObjectsKit.picture("pasted.jpg");
		edt(() -> {
			java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.Transferable() {
				public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
					return new java.awt.datatransfer.DataFlavor[] { java.awt.datatransfer.DataFlavor.javaFileListFlavor };
				}
				public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor f) {
					return java.awt.datatransfer.DataFlavor.javaFileListFlavor.equals(f);
				}
				public Object getTransferData(java.awt.datatransfer.DataFlavor f) {
					return java.util.List.of(pic);
				}
			}, null);
			com.gallarel.actions.ActionFactory.getAction(com.gallarel.actions.PasteAction.class)
					.actionPerformed(new java.awt.event.ActionEvent(this, 0, "paste"));
			return null;
		});
		ImageObject photo = ObjectsKit.await(ImageObject.class);
		assertEquals(pic.getPath(), photo.getProperty("originalFile"));
		assertTrue(new File(ProjectFiles.findProject(photo.getPage()).files.getObjectsDir(), photo.getProperty("fileName")).isFile());
	}
}
