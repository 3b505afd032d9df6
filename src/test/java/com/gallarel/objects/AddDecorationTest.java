/*
 * Drives the running editor to add one embellishment and one stamp, each picked from a library
 * dialog, and checks the object that lands on the page. Both tests take the same path: open a new
 * album, open the chooser dialog, pick its first folder and first entry with ObjectsKit.pickFirst,
 * press Add, wait for the object, close the dialog and rotate the object through its pane. The
 * checks then cover the rotation, the library file name, the copy in the project's objects folder
 * and the file name after ObjectsKit.reopened saves, closes and reopens the album.
 */
package com.gallarel.objects;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddEmbellishmentAction;
import com.gallarel.dialogs.EmbellishmentDialog;
import com.gallarel.dialogs.ListModelSource;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.StampObject;
import com.gallarel.util.Messages;

/** Embellishments and stamps, chosen from the libraries shipped in Components. */
class AddDecorationTest {

	@AfterEach
	void close() throws Exception {
		// JUnit runs this after every test, failed or not, so dialogs a test leaves open do not
		// reach the next test.
		closeDialogs();
	}

	/** The 90° right button of the pane, which works on the object the pane is bound to. */
	private static void rotateRight(String pane) throws Exception {
		// ObjectsKit.field finds the private button reflectively in the pane's class or a
		// superclass. The lambda returns null because edt takes a lambda that gives back a value.
		edt(() -> { ((javax.swing.AbstractButton) ObjectsKit.field(ObjectsKit.pane(pane), "rotateRightButton")).doClick(); return null; });
	}

	@Test
	void addEmbellishmentFromLibrary() throws Exception {
		newAlbum("Embellished");
		// The action is called directly, with no event, as the Insert menu would fire it.
		edt(() -> { ActionFactory.getAction(AddEmbellishmentAction.class).actionPerformed(null); return null; });
		EmbellishmentDialog dialog = waitForWindow(EmbellishmentDialog.class, 10000);
		// pickFirst polls up to 100 times, 50 ms apart, for tree rows and then for table rows, so
		// the library has time to load before row 0 and cell (0, 0) are selected.
		ObjectsKit.pickFirst(edt(() -> ObjectsKit.find(dialog, JTree.class)), edt(() -> ObjectsKit.find(dialog, JTable.class)));
		edt(() -> { button(dialog, "Add").doClick(); return null; });
		// The object appears only after the Add click is handled, so await polls the shown page up
		// to 200 times at 50 ms and returns the first EmbellishObject it finds.
		EmbellishObject em = ObjectsKit.await(EmbellishObject.class);
		edt(() -> { button(dialog, Messages.get("Close")).doClick(); return null; });
		rotateRight("embellishObjPanel");
		// The test expects one click on the pane's rotate-right button to leave a rotation of 90.
		assertEquals(90, em.getInt("rotation"));
		// The first entry of the first library folder is expected to be flower.png.
		assertTrue(em.getProperty("originalFile").endsWith("flower.png"));
		// The object keeps its own copy of the picture, named by fileName, in the project's
		// objects folder.
		assertTrue(new File(ProjectFiles.findProject(em.getPage()).files.getObjectsDir(), em.getProperty("fileName")).isFile());
		// reopened reads the items from the first page of the album loaded again, so an equal
		// fileName shows the name was saved.
		assertEquals(em.getProperty("fileName"), ObjectsKit.reopened(EmbellishObject.class).get(0).getProperty("fileName"));
	}

	@Test
	void addStampFromStampsPane() throws Exception {
		newAlbum("Stamped");
		// The stamp chooser opens from the Stamps task pane, found by its bundle title, not from
		// an action.
		edt(() -> { button(ObjectsKit.taskPane("EditPanel_StampsTab"), "Stamps...").doClick(); return null; });
		ListModelSource dialog = waitForWindow(ListModelSource.class, 10000);
		ObjectsKit.pickFirst(edt(() -> ObjectsKit.find(dialog, JTree.class)), edt(() -> ObjectsKit.find(dialog, JTable.class)));
		edt(() -> { button(dialog, "Add").doClick(); return null; });
		StampObject stamp = ObjectsKit.await(StampObject.class);
		edt(() -> { button(dialog, Messages.get("Close")).doClick(); return null; });
		rotateRight("stampObjPanel");
		assertEquals(90, stamp.getInt("rotation"));
		// The first stamp in the library is expected to be leaf.png; the remaining checks mirror
		// the embellishment test.
		assertTrue(stamp.getProperty("originalFile").endsWith("leaf.png"));
		assertTrue(new File(ProjectFiles.findProject(stamp.getPage()).files.getObjectsDir(), stamp.getProperty("fileName")).isFile());
		assertEquals(stamp.getProperty("fileName"), ObjectsKit.reopened(StampObject.class).get(0).getProperty("fileName"));
	}
}
