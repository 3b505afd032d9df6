/*
 * Checks the object tools that act through dialogs and the settings panels: removing shadows, the
 * object settings dialog, the embellishment shadow dialog, and rotating, flipping and fading
 * embellishments and stamps. Commands that open a modal dialog are started later on the event
 * thread, and the test waits for the dialog and clicks its buttons. Each change is checked on the
 * object's properties, and most tests then undo them in reverse order.
 */
package com.gallarel.editing;

import static com.gallarel.EditorHarness.edt;
import static com.gallarel.editing.EditingKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.actions.AddEmbellishmentAction;
import com.gallarel.dialogs.ObjectSettingsDialog;
import com.gallarel.editor.controls.RotationControls;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.Item;
import com.gallarel.util.Messages;

/** Object tools: remove shadows, object settings, embellishment rotate/flip/opacity. */
class ObjectToolsTest {

	@AfterEach
	void close() throws Exception {
		EditorHarness.closeDialogs();
	}

	@Test
	void removeShadowOfSelectedOnly() throws Exception {
		EditorHarness.newAlbum("Shadows");
		Item a = addShape("Square/Rectangle", 300, 300);
		Item b = addShape("Circle/Oval", 600, 400);
		edt(() -> {
			// Both shapes get a shadow first, so the command's scope can be told apart.
			ProjectController.applyDefaultShadow(a);
			ProjectController.applyDefaultShadow(b);
			return null;
		});
		select(a);
		// The command opens a modal dialog asking which objects to act on, so it is started
		// without waiting, and the next line answers it.
		chooseLater("Item_DeleteShadow");
		click(JDialog.class, Messages.get("Selected"));
		EditorHarness.settle();
		// Only the selected square loses its shadow, and the circle keeps its own.
		assertFalse(a.getBoolean("shadow"));
		assertTrue(b.getBoolean("shadow"));
	}

	@Test
	void embellishmentShadowAppliedToWholePage() throws Exception {
		EditorHarness.newAlbum("BulkShadow");
		File png = new File(EditorHarness.tempDir("emb"), "star.png");
		ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB), "png", png);
		edt(() -> {
			AddEmbellishmentAction.addEmbellishment(png.getPath(), 2, new Point(400, 300));
			return null;
		});
		List<Item> items = items();
		// The first rotation controls panel found anywhere in the main frame's content.
		RotationControls panel = edt(() -> all(AppContext.window.getMainFrame().getContentPane(), RotationControls.class).get(0));
		edt(() -> {
			canvas().selectOnly(items.get(0));
			// Gives the settings panel the item to edit, as a click on it would.
			AppContext.window.getSettings().setDocument(items.get(0));
			return null;
		});
		// The Shadow button opens a modal dialog, so it is pressed later and the test waits for
		// the dialog.
		EditorHarness.later(() -> EditorHarness.button(panel, "Shadow").doClick(0));
		com.gallarel.dialogs.ShadowDialog d = EditorHarness.waitForWindow(com.gallarel.dialogs.ShadowDialog.class, 10000);
		EditorHarness.later(() -> EditorHarness.button(d, "On this page").doClick(0));
		click(com.gallarel.util.MessageDialog.class, Messages.get("OK")); // "cannot be undone"
		edt(() -> {
			// The shadow dialog is closed with OK only after the message about undo has been
			// answered.
			EditorHarness.button(d, Messages.get("OK")).doClick(0);
			return null;
		});
		EditorHarness.settle();
		assertTrue(items.get(0).getBoolean("shadow"));
		// The item that was not selected gets the shadow as well, because the choice covered the
		// whole page.
		assertTrue(items.get(1).getBoolean("shadow"));
	}

	@Test
	void objectSettingsResizeKeepsProportionsAndSetsSides() throws Exception {
		EditorHarness.newAlbum("Settings");
		Item a = addShape("Polygon", 300, 300);
		select(a);
		chooseLater("Item_Editor");
		ObjectSettingsDialog d = EditorHarness.waitForWindow(ObjectSettingsDialog.class, 10000);
		edt(() -> {
			// The third spinner is taken as the width; widening the 200x200 polygon to 300 keeps
			// its 1:1 ratio, so the height also becomes 300 and the corner stays at 200,200.
			all(d, JSpinner.class).get(2).setValue(300); // width
			all(d, JSlider.class).get(0).setValue(8);    // polygon sides
			d.dispose();
			return null;
		});
		assertEquals(new java.awt.Rectangle(200, 200, 300, 300), a.getBounds());
		assertEquals(8, a.getIntProperty("sides"));
		// One Undo reverts the sides change back to the polygon's starting five.
		choose("Item_Undo");
		assertEquals(5, a.getIntProperty("sides"));
	}

	@Test
	void embellishmentRotateFlipOpacityAndUndo() throws Exception {
		EditorHarness.newAlbum("Embellish");
		File png = new File(EditorHarness.tempDir("emb"), "leaf.png");
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_ARGB), "png", png);
		edt(() -> {
			AddEmbellishmentAction.addEmbellishment(png.getPath(), 1, new Point(400, 300));
			return null;
		});
		List<Item> items = items();
		// The newly added embellishment is the last item in layer order.
		EmbellishObject em = (EmbellishObject) items.get(items.size() - 1);
		Item shape = addShape("Diamond", 200, 200);
		select(shape);
		choose("Item_SelectAllEmbellishments");
		// Selecting all embellishments drops the selected diamond and keeps only the
		// embellishment.
		assertEquals(List.of(em), edt(() -> canvas().getSelectedObjects()));
		RotationControls panel = edt(() -> all(AppContext.window.getMainFrame().getContentPane(), RotationControls.class).get(0));
		edt(() -> {
			canvas().selectOnly(em);
			AppContext.window.getSettings().setDocument(em);
			EditorHarness.button(panel, "90\u00b0 R").doClick(0);
			return null;
		});
		assertEquals(90, em.getInt("rotation"));
		edt(() -> {
			EditorHarness.button(panel, "Flip H").doClick(0);
			// The second slider sets opacity as a percentage, so 50 gives 0.5.
			all(panel, JSlider.class).get(1).setValue(50);
			return null;
		});
		assertTrue(em.getBoolean("mirror"));
		assertEquals(0.5f, em.opacity, 0.001);
		// Each Undo reverts one step, newest first: opacity, then the mirror flip, then the
		// rotation; Redo brings the rotation back.
		choose("Item_Undo");
		assertEquals(1.0f, em.opacity, 0.001);
		choose("Item_Undo");
		assertFalse(em.getBoolean("mirror"));
		choose("Item_Undo");
		assertEquals(0, em.getInt("rotation"));
		choose("Item_Redo");
		assertEquals(90, em.getInt("rotation"));
	}

	@Test
	void stampRotateFlipAndUndo() throws Exception {
		EditorHarness.newAlbum("Stamp");
		edt(() -> {
			// The stamp image path is resolved against the working directory.
			com.gallarel.actions.AddStampAction.addStamp(null, new File("Components/Stamps/Basics/leaf.png").getAbsolutePath());
			return null;
		});
		List<Item> items = items();
		Item stamp = items.get(items.size() - 1);
		// The stamp settings panel is a private field of the settings panel, so it is read by
		// reflection.
		java.lang.reflect.Field f = com.gallarel.framework.AbstractEditPanel.class.getDeclaredField("stampObjPanel");
		f.setAccessible(true);
		java.awt.Container panel = (java.awt.Container) f.get(AppContext.window.getSettings());
		edt(() -> {
			canvas().selectOnly(stamp);
			AppContext.window.getSettings().setDocument(stamp);
			EditorHarness.button(panel, "90\u00b0 L").doClick(0);
			EditorHarness.button(panel, "Flip V").doClick(0);
			return null;
		});
		// Turning left by 90 degrees stores a rotation of -90.
		assertEquals(-90, stamp.getInt("rotation"));
		assertTrue(stamp.getBoolean("flip"));
		// Flip and rotation undo separately, in reverse order.
		choose("Item_Undo");
		assertFalse(stamp.getBoolean("flip"));
		choose("Item_Undo");
		assertEquals(0, stamp.getInt("rotation"));
	}
}
