/*
 * Drives the editor's GUI to add shape objects from the toolbar's Add Shape popup, edit them
 * through the Shapes pane and the shape editor dialog, and check their properties both live and
 * after the album is reopened. Each test starts a fresh album with newAlbum, creates shapes with
 * addShape, and reads them back with ObjectsKit.items or ObjectsKit.reopened. The after-each hook
 * closes any dialog left open, so a failed test does not leave one showing into the next.
 */
package com.gallarel.objects;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddShapeMenuAction;
import com.gallarel.framework.AppContext;
import com.gallarel.dialogs.ShapeEditDialog;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.ShapeObject;
import com.gallarel.util.Messages;
import java.io.File;

class ShapeTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	/** Clicks the toolbar's Add Shape button and picks the named entry of its popup. */
	static void addShape(String name) throws Exception {
		// The button lookup and the click both go through edt so Swing is touched on the event
		// thread. idle is called before pickFromPopup so the click's events are handled before the
		// popup's entries are searched by label.
		AbstractButton b = edt(() -> ObjectsKit.toolbarButton(AppContext.app.getMainFrame(),
				ActionFactory.getAction(AddShapeMenuAction.class)));
		edt(() -> { b.doClick(); return null; });
		ObjectsKit.idle();
		ObjectsKit.pickFromPopup(name);
	}

	@Test
	void addStarAndCustomShapeFromToolbar() throws Exception {
		newAlbum("Shapes");
		addShape("Star");
		addShape("Arrow");
		java.util.List<ShapeObject> shapes = ObjectsKit.items(ShapeObject.class);
		// Shapes come back in the order they were added: the Star entry gives type 2, and the
		// Arrow entry gives type 20 with a custom width of 100.
		assertEquals(2, shapes.get(0).getInt("type"));
		assertEquals(20, shapes.get(1).getInt("type"));
		assertEquals(100, shapes.get(1).getInt("customDimWidth"));
		// Reopening checks that type and custom width are written to the saved album and read
		// back, not only held in memory.
		java.util.List<ShapeObject> again = ObjectsKit.reopened(ShapeObject.class);
		assertEquals(2, again.get(0).getInt("type"));
		assertEquals(100, again.get(1).getInt("customDimWidth"));
	}

	@Test
	void editShapeFromShapesPane() throws Exception {
		newAlbum("Edited shapes");
		addShape("Heart");
		ShapeObject heart = ObjectsKit.await(ShapeObject.class);
		ObjectsKit.select(heart);
		javax.swing.JPanel pane = ObjectsKit.pane("shapeObjPanel");
		ObjectsKit.press(pane, "Flip Horizontal");
		ObjectsKit.press(pane, "Rotate Right");
		ObjectsKit.press(pane, "BlackShape");
		// The Shadow press goes through later rather than edt, so the test goes on and can wait
		// for the dialog it opens with waitForWindow.
		later(() -> { try { ObjectsKit.press(pane, "Shadow"); } catch (Exception e) { throw new RuntimeException(e); } });
		com.gallarel.dialogs.ShadowDialog shadow = waitForWindow(com.gallarel.dialogs.ShadowDialog.class, 10000);
		edt(() -> { button(shadow, Messages.get("OK")).doClick(); return null; });
		ObjectsKit.idle();
		assertTrue(heart.getBoolean("mirror"));
		assertEquals(90, heart.getInt("rotation"));
		// Only the low 24 bits are compared, so the check holds whatever alpha byte the stored
		// fill colour carries; black gives 0x000000 either way.
		assertEquals(Color.black.getRGB() & 0xffffff, heart.getInt("fillColor") & 0xffffff);
		ShapeObject again = ObjectsKit.reopened(ShapeObject.class).get(0);
		assertTrue(again.getBoolean("mirror"));
		assertEquals(90, again.getInt("rotation"));
		assertTrue(again.getBoolean("shadow"));
		// The shadow opacity is checked only after reopening, to within 0.01, as the value the
		// shadow dialog's OK leaves in the saved album.
		assertEquals(0.65, again.getDouble("shadowopacity"), 0.01);
	}

	@Test
	void editPictureFilledShapeInShapeEditor() throws Exception {
		newAlbum("Shape editor");
		addShape("Circle/Oval");
		ShapeObject oval = ObjectsKit.await(ShapeObject.class);
		File pic = ObjectsKit.picture("fill.png");
		// The picture is copied into the project's objects directory before fileName is set, so
		// the shape names a file that exists inside the album.
		File objects = new File(ProjectFiles.findProject(oval.getPage()).files.getObjectsDir());
		java.nio.file.Files.copy(pic.toPath(), new File(objects, "fill.png").toPath());
		edt(() -> { oval.setString("fileName", "fill.png"); return null; });
		ObjectsKit.select(oval);
		javax.swing.JMenuItem editor = ObjectsKit.menuItem(Messages.get("Item_Editor"));
		edt(() -> { editor.doClick(); return null; });
		ShapeEditDialog dialog = waitForWindow(ShapeEditDialog.class, 10000);
		edt(() -> {
			// The check box found by ObjectsKit.find is clicked and OK commits it; the assertions
			// below expect this to set rotateImage.
			ObjectsKit.find(dialog, javax.swing.JCheckBox.class).doClick();
			button(dialog, Messages.get("OK")).doClick();
			return null;
		});
		ObjectsKit.idle();
		assertTrue(oval.getBoolean("rotateImage"));
		assertTrue(ObjectsKit.reopened(ShapeObject.class).get(0).getBoolean("rotateImage"));
	}
}
