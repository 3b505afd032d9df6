/*
 * Drives the photo effects in a running editor on the 40 x 20 test photo from PhotoKit: left half
 * red, right half blue, top-left pixel green. Pixel (30, 10) is in the blue half, so its negative
 * is yellow 0xffff00. Effects are applied through the effects dialog and through ImageActions'
 * "Image Effect" command, then checked in the working image, the painted canvas, the saved files,
 * and undo and redo, including undo of Reset bringing back effect, crop and turn.
 */
package com.gallarel.photo;

import static com.gallarel.EditorHarness.edt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.SaveAction;
import com.gallarel.dialogs.PhotoEffectsDialog;
import com.gallarel.editor.actions.RedoAction;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ImageActions;
import com.gallarel.framework.ui.AppLog;
import com.gallarel.model.ImageObject;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.Messages;

/** Photo effects from the effects dialog and the effect combo; Reset and its undo. */
class PhotoEffectTest {

	@AfterEach
	void close() throws Exception {
		EditorHarness.closeDialogs();
	}

	/** Chooses the label in an effect combo, as the Photos pane's "Image Effect" combo does. */
	private static void effectCombo(ImageObject photo, String key) throws Exception {
		edt(() -> {
			// A throwaway combo holds an empty entry and the effect's label, with the label
			// selected; the event names this combo as its source, as the Photos pane's own combo
			// would.
			JComboBox<String> box = new JComboBox<>(new String[] { "", Messages.get(key) });
			box.setSelectedIndex(1);
			// setPicture comes first, so the effect applies to this photo.
			ImageActions.INSTANCE.setPicture(photo);
			ImageActions.INSTANCE.actionPerformed(new ActionEvent(box, ActionEvent.ACTION_PERFORMED, "Image Effect"));
			return null;
		});
	}

	/** How many pure yellow pixels the page canvas paints. */
	private static int yellowOnCanvas() throws Exception {
		return edt(() -> {
			java.awt.Component c = com.gallarel.framework.AppContext.window.getCanvas();
			// The canvas is painted into an image of its current size, which must be non-zero,
			// since BufferedImage rejects zero sizes; exact 0xffff00 pixels are then counted.
			java.awt.image.BufferedImage shot = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(),
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = shot.createGraphics();
			c.paint(g);
			g.dispose();
			int n = 0;
			for (int y = 0; y < shot.getHeight(); y++)
				for (int x = 0; x < shot.getWidth(); x++)
					if ((shot.getRGB(x, y) & 0xffffff) == 0xffff00)
						n++;
			return n;
		});
	}

	@Test
	void negativeFromEffectsDialogUndoesAndIsSaved() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Fx");
		// The red, blue and green photo paints no yellow until a negative turns blue into yellow.
		assertEquals(0, yellowOnCanvas());
		// The command runs without waiting; its dialog's negativeToggle and okButton fields are
		// clicked through reflection, then the test waits for the command to end.
		PhotoKit.commandWithDialog(photo, "Choose Effect", PhotoEffectsDialog.class, d -> {
			PhotoKit.click(d, PhotoEffectsDialog.class, "negativeToggle");
			PhotoKit.click(d, PhotoEffectsDialog.class, "okButton");
		});
		// Yellow means the negative was applied exactly once; a second one would give blue back.
		assertEquals(0xffff00, PhotoKit.rgb(photo, 30, 10), "blue turned to its negative, once");
		assertTrue(yellowOnCanvas() > 0, "the canvas shows the changed photo");
		PhotoKit.undo();
		assertEquals(0x0000ff, PhotoKit.rgb(photo, 30, 10));
		// After the undo the negative is applied again through the combo, so the save below has an
		// effect to store.
		effectCombo(photo, "Img_Eff_Neg");
		// runWatched fails after 60 seconds, naming any dialog the save left open.
		PhotoKit.runWatched("Save", () -> ActionFactory.getAction(SaveAction.class).perform());
		File stored = new File(ProjectFiles.findProject(photo.getPage()).files.getObjectsDir(), photo.getProperty("fileName"));
		assertEquals(0xffff00, ImageIO.read(stored).getRGB(30, 10) & 0xffffff, "the changed photo is saved");
		// The full-size copy is named by the hiresFileName property and sits in the same folder as
		// the working copy.
		File hires = new File(stored.getParentFile(), photo.getProperty("hiresFileName"));
		assertEquals(0xffff00, ImageIO.read(hires).getRGB(30, 10) & 0xffffff, "the effect is applied to the full-size copy");
	}

	@Test
	void undoOfResetBringsEffectCropAndTurnBackRedoTheResetPhoto() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("ResetUndo");
		// Zoom In reports through a MessageDialog, answered with OK; its crop, checked after the
		// undo, is (2, 1, 36, 18): 90 percent of 40 x 20, centred.
		PhotoKit.commandWithDialog(photo, "Zoom In", com.gallarel.util.MessageDialog.class,
				d -> edt(() -> { EditorHarness.button(d, Messages.getString("OK")).doClick(); return null; }));
		effectCombo(photo, "Img_Eff_Neg");
		// Selecting the photo gives it handles, whose rotation field follows the photo's rotation
		// of 20.
		edt(() -> { AppContext.window.getCanvas().selectOnly(photo); photo.setRotation(20); return null; });
		PhotoKit.command(photo, "Reset");
		// The rotation field is read as declared by AppLog.
		assertEquals(0, PhotoKit.field(photo.handles, AppLog.class, "rotation"), "the handles turn upright with the photo");
		PhotoKit.undo();
		assertEquals(0xffff00, PhotoKit.rgb(photo, 30, 10), "the negative shows again");
		assertTrue(photo.cropped);
		assertEquals(new Rectangle(2, 1, 36, 18), photo.bounds, "the zoomed-in crop");
		// Selected again so the handles pick up the restored rotation.
		edt(() -> AppContext.window.getCanvas().selectOnly(photo));
		assertEquals(20, PhotoKit.field(photo.handles, AppLog.class, "rotation"));
		// Redo applies the Reset again: blue is back, there is no crop and no rotation property.
		edt(() -> ActionFactory.getAction(RedoAction.class).perform());
		assertEquals(0x0000ff, PhotoKit.rgb(photo, 30, 10));
		assertFalse(photo.cropped);
		assertNull(photo.getProperty("rotation"));
	}

	@Test
	void mirrorAndFlipFromEffectCombo() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Flip");
		effectCombo(photo, "Img_Eff_Mirror");
		// The mirror moves the green top-left pixel to the top-right corner (39, 0); the flip then
		// takes it to (39, 19), and one undo takes back only the flip.
		assertEquals(0x00ff00, PhotoKit.rgb(photo, 39, 0));
		effectCombo(photo, "Img_Eff_Flip");
		assertEquals(0x00ff00, PhotoKit.rgb(photo, 39, 19));
		PhotoKit.undo();
		assertEquals(0x00ff00, PhotoKit.rgb(photo, 39, 0));
	}
}
