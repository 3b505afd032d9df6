/*
 * Drives the Photos tools end to end on one photo that PhotoKit adds to a new album. Each test
 * runs a command, answers its dialog or clicks a pane button, then checks the photo's fields and
 * properties, often undoing to see them restored. Swing work goes through edt, which returns the
 * lambda's value from the event thread. The pane helper finds the tool panel in the main frame and
 * shows the photo in it. shot paints the photo into an image at page coordinates, so pixels can be
 * read where a mat, shape or effect should show.
 */
package com.gallarel.photo;

import static com.gallarel.EditorHarness.edt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.dialogs.CropDialog;
import com.gallarel.dialogs.PhotoEffectsDialog;
import com.gallarel.dialogs.PhotoMatDialog;
import com.gallarel.dialogs.RedEyeDialog;
import com.gallarel.dialogs.ShadowDialog;
import com.gallarel.dialogs.ShapeChooserDialog;
import com.gallarel.editor.controls.PhotoBoxPanel;
import com.gallarel.editor.controls.PhotoToolPanel;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.editors.PanelBase;
import com.gallarel.model.ImageObject;
import com.gallarel.pages.PagesSupport;
import com.gallarel.util.Messages;

/** The Photos pane's tools on a photo added to a new album. */
class PhotoToolsTest {

	@AfterEach
	void close() throws Exception {
		// Runs after each test, whether it passed or failed.
		EditorHarness.closeDialogs();
	}

	/** The Photos pane, showing the photo as when it is selected on the canvas. */
	private static PhotoToolPanel pane(ImageObject photo) throws Exception {
		return edt(() -> {
			// Found by a depth-first search of the content pane; if no panel is found, p is null
			// and showStamp throws a NullPointerException.
			PhotoToolPanel p = find(AppContext.window.getMainFrame().getContentPane());
			p.showStamp(photo);
			return p;
		});
	}

	/**
	 * Returns the first PhotoToolPanel in component order, going down each child's subtree before
	 * trying its next sibling, or null when the tree holds none.
	 */
	private static PhotoToolPanel find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof PhotoToolPanel)
				return (PhotoToolPanel) child;
			if (child instanceof Container) {
				PhotoToolPanel p = find((Container) child);
				if (p != null)
					return p;
			}
		}
		return null;
	}

	private static void mouse(Component c, int id, int x, int y) {
		// Modifiers 0, click count 1, not a popup trigger, button 1. dispatchEvent hands it to the
		// component's mouse listeners at once, which is why the crop test calls this inside edt.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void cropKeepsTheDraggedArea() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Crop");
		PhotoKit.commandWithDialog(photo, "Crop", CropDialog.class, d -> edt(() -> {
			JComponent canvas = (JComponent) PhotoKit.field(d, CropDialog.class, "canvas");
			// Pressing at (2,2) and dragging to (12,12) marks a 10 x 10 area; the assertions
			// expect exactly this rectangle, (2,2,10,10), as the photo's bounds.
			mouse(canvas, MouseEvent.MOUSE_PRESSED, 2, 2);
			mouse(canvas, MouseEvent.MOUSE_DRAGGED, 12, 12);
			mouse(canvas, MouseEvent.MOUSE_RELEASED, 12, 12);
			EditorHarness.button(d, "Crop").doClick();
			return null;
		}));
		assertTrue(photo.cropped);
		assertEquals(new Rectangle(2, 2, 10, 10), photo.bounds);
		// sW holds the cropped width as a string: the 10 of the dragged rectangle.
		assertEquals("10", photo.getProperty("sW"));
		// One undo reverts the whole crop.
		PhotoKit.undo();
		assertFalse(photo.cropped);
	}

	@Test
	void zoomInTakesASmallerCentredRegion() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Zoom");
		// the 40 x 20 photo is smaller than its box: the pixel warning asks first, OK zooms anyway
		PhotoKit.commandWithDialog(photo, "Zoom In", com.gallarel.util.MessageDialog.class,
				d -> edt(() -> { EditorHarness.button(d, Messages.getString("OK")).doClick(); return null; }));
		// From the 40 x 20 photo, 40 * 10 / 11 = 36.4 and 20 * 10 / 11 = 18.2 give 36 x 18.
		// Centring then leaves (40 - 36) / 2 = 2 and (20 - 18) / 2 = 1 as the origin.
		assertEquals(new Rectangle(2, 1, 36, 18), photo.bounds, "10/11 of the photo, centred");
		assertTrue(photo.cropped);
		PhotoKit.command(photo, "Zoom Out");
		// Zoom Out does not simply undo Zoom In: it widens the region to 39 x 19 at (1,1), still
		// short of the full 40 x 20.
		assertEquals(new Rectangle(1, 1, 39, 19), photo.bounds);
		// Two undos, one for each zoom, are needed before cropped is false again.
		PhotoKit.undo();
		PhotoKit.undo();
		assertFalse(photo.cropped);
	}

	@Test
	void addPhotoBoxFromThePaneAddsAnEmptyBox() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Box");
		// photoBoxButton is a field declared on PanelBase, so field lookup is told that class; the
		// page must then hold exactly one PhotoBox besides the photo.
		PhotoKit.click(pane(photo), PanelBase.class, "photoBoxButton");
		java.util.List<?> items = edt(() -> AppContext.window.getCanvas().getCurrentPage().items);
		assertEquals(1, items.stream().filter(i -> i instanceof com.gallarel.model.PhotoBox).count());
		assertTrue(items.contains(photo), "the photo stays a photo");
	}

	@Test
	void quarterTurnFreeRotationAndOpacityFromThePane() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Rotate");
		PhotoToolPanel pane = pane(photo);
		PhotoKit.click(pane, PanelBase.class, "rotateRightButton");
		// A quarter turn right swaps the 40 x 20 photo's sides, so the width becomes 20. The pixel
		// at (0,0) ends at (19,0), the right end of the top row.
		assertEquals(20, photo.image.getWidth());
		assertEquals(0x00ff00, PhotoKit.rgb(photo, 19, 0), "top-left corner turned to top-right");
		PhotoKit.undo();
		assertEquals(40, photo.image.getWidth());
		// The rotation slider is declared on FrameContext, not PanelBase, so field is given that
		// class.
		JSlider rotation = (JSlider) PhotoKit.field(pane, com.gallarel.editor.controls.FrameContext.class, "rotationSlider");
		JSlider opacity = (JSlider) PhotoKit.field(pane, PanelBase.class, "opacitySlider");
		// Both values are set in one event-thread step; 40 on the opacity slider becomes 0.4 on
		// the photo.
		edt(() -> { rotation.setValue(30); opacity.setValue(40); return null; });
		assertEquals(30, photo.getInt("rotation"));
		assertEquals(0.4f, photo.opacity, 0.001f);
		// Only the last change, the opacity, is undone, and only it is checked afterwards.
		PhotoKit.undo();
		assertEquals(1.0f, photo.opacity, 0.001f);
	}

	@Test
	void anotherPageTurnsThePhotoToolsOff() throws Exception {
		PhotoToolPanel pane = pane(PhotoKit.albumWithPhoto("PageChange"));
		// showPage(1) moves to the page just added, while the pane was last shown the photo on the
		// first page.
		EditorHarness.addBlankPage();
		com.gallarel.pages.PagesSupport.showPage(1);
		// the tools no longer work on the photo of the page left
		assertFalse(edt(() -> ((JButton) PhotoKit.field(pane, PanelBase.class, "rotateRightButton")).isEnabled()));
	}

	@Test
	void matFromTheMatDialog() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Mat");
		PhotoKit.commandWithDialog(photo, "Matte", PhotoMatDialog.class,
				d -> edt(() -> { EditorHarness.button(d, Messages.getMessage("OK")).doClick(); return null; }));
		// Accepting the mat dialog's defaults must turn the mat on both in the matteEnabled field
		// and in the stored matte property.
		assertTrue(photo.matteEnabled);
		assertEquals("true", photo.getProperty("matte"));
		PhotoKit.undo(); // the mat colour and width
		PhotoKit.undo(); // the mat turned on
		assertFalse(photo.getBoolean("matte"));
		// the page shows the photo without its mat again
		Rectangle b = photo.getBounds();
		// Reads 6 px in from the photo's left edge at half height, where a mat would cover the
		// edge; the photo's own red must show there again.
		assertEquals(0xff0000, shot(photo).getRGB(b.x + 6, b.y + b.height / 2) & 0xffffff);
	}

	/** Sepia from the effects dialog; returns the sepia red of the photo's left half. */
	private static int sepia(ImageObject photo) throws Exception {
		// Clicks the sepia toggle, then OK; both fields are declared on PhotoEffectsDialog.
		PhotoKit.commandWithDialog(photo, "Choose Effect", PhotoEffectsDialog.class, d -> {
			PhotoKit.click(d, PhotoEffectsDialog.class, "sepiaToggle");
			PhotoKit.click(d, PhotoEffectsDialog.class, "okButton");
		});
		// Pixel (10,10) is in the photo's left half; it must no longer be red for the effect to
		// count as applied.
		int sepia = PhotoKit.rgb(photo, 10, 10);
		assertNotEquals(0xff0000, sepia);
		return sepia;
	}

	@Test
	void matKeepsAnUnsavedEffect() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("MatSepia");
		// The effect is applied but not saved before the mat is added; the point a quarter across
		// the painted photo must still show that colour.
		int sepia = sepia(photo);
		PhotoKit.commandWithDialog(photo, "Matte", PhotoMatDialog.class,
				d -> edt(() -> { EditorHarness.button(d, Messages.getMessage("OK")).doClick(); return null; }));
		assertTrue(photo.matteEnabled);
		Rectangle b = photo.getBounds();
		assertEquals(sepia, shot(photo).getRGB(b.x + b.width / 4, b.y + b.height / 2) & 0xffffff, "the sepia is kept");
	}

	@Test
	void layoutKeepsAnUnsavedEffect() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("LayoutSepia");
		int sepia = sepia(photo);
		// a layout chosen in the Layouts pane
		JList<?> list = edt(() -> PagesSupport.component(
				PagesSupport.component(AppContext.window.getContentPane(), PhotoBoxPanel.class), JList.class));
		// Polls up to 10 seconds for at least one layout; selecting row 0 of an empty model would
		// select nothing.
		PagesSupport.waitFor(() -> list.getModel().getSize() > 0, 10000);
		try {
			// Clearing first makes setSelectedIndex(0) a real change even if row 0 was already
			// selected, so the list's selection listeners fire.
			edt(() -> { list.clearSelection(); list.setSelectedIndex(0); return null; });
			// Waits up to 10 seconds for a non-null image before reading a pixel from it.
			PagesSupport.waitFor(() -> photo.image != null, 10000);
			assertEquals(sepia, PhotoKit.rgb(photo, 10, 10), "the sepia is kept");
		} finally {
			// Clears the selection even when an assertion above fails.
			edt(() -> { list.clearSelection(); return null; });
		}
	}

	/** The photo as it paints itself on the page. */
	private static BufferedImage shot(ImageObject photo) throws Exception {
		// The image spans from the page origin to the photo's bottom-right corner, so pixels
		// painted at the photo's page coordinates land inside it; callers read them at offsets
		// from b.x and b.y.
		Rectangle b = photo.getBounds();
		return edt(() -> {
			// With no alpha channel, any pixel the photo does not paint stays 0.
			BufferedImage s = new BufferedImage(b.x + b.width, b.y + b.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = s.createGraphics();
			photo.paint(g);
			g.dispose();
			return s;
		});
	}

	@Test
	void dropShadowWithPreferenceDefaults() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Shadow");
		com.gallarel.util.Preferences2 prefs = com.gallarel.util.Preferences2.getInstance();
		// Saved defaults for the shadow dialog to read. offsety is left unset so its built-in 4
		// shows, and both keys are removed in finally, whether or not the dialog step throws.
		prefs.put("offsetx", "7");
		prefs.put("shadowopacity", "40");
		try {
			PhotoKit.commandWithDialog(photo, "Shadow", ShadowDialog.class,
					d -> edt(() -> { EditorHarness.button(d, Messages.getString("OK")).doClick(); return null; }));
		} finally {
			prefs.remove("offsetx", "7");
			prefs.remove("shadowopacity", "40");
		}
		assertTrue(photo.dropShadow);
		assertEquals(7, photo.getInt("offsetx"), "saved default");
		assertEquals(4, photo.getInt("offsety"), "built-in default");
		// The stored 40 arrives as a fraction: 40 / 100 = 0.4.
		assertEquals(0.4, photo.getDouble("shadowopacity"), 0.001);
		PhotoKit.undo();
		assertFalse(photo.getBoolean("dropShadow"));
	}

	/** Photo Shape: the heart, from the shape chooser. */
	private static void heart(ImageObject photo) throws Exception {
		// Clicks the heart button, then OK; both fields are declared on ShapeChooserDialog.
		PhotoKit.commandWithDialog(photo, "Choose Shape", ShapeChooserDialog.class, d -> {
			PhotoKit.click(d, ShapeChooserDialog.class, "heartButton");
			PhotoKit.click(d, ShapeChooserDialog.class, "okButton");
		});
	}

	@Test
	void shapeFromTheShapeChooser() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Shape");
		heart(photo);
		assertNotNull(photo.getProperty("type"));
		assertTrue(photo.cropped, "a shaped photo gets a crop over the whole image");
		PhotoKit.undo();
		assertEquals("4", photo.getProperty("type"), "back to the plain (square) shape");
	}

	@Test
	void heartWithAMatKeepsItsShapeInsideTheMat() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("HeartMat");
		heart(photo);
		PhotoKit.commandWithDialog(photo, "Matte", PhotoMatDialog.class,
				d -> edt(() -> { EditorHarness.button(d, Messages.getMessage("OK")).doClick(); return null; }));
		Rectangle b = photo.getBounds();
		// The mat's width in pixels, used to place a probe just inside the mat's inner edge.
		int w = photo.matteSettings.getWidth();
		BufferedImage shot = shot(photo);
		// A quarter across and a third down lies inside the heart, so the photo's red shows there.
		assertEquals(0xff0000, shot.getRGB(b.x + b.width / 4, b.y + b.height / 3) & 0xffffff, "the photo inside");
		// Probes w + 2 px in from the left and from the bottom, the inner bottom-left corner of
		// the mat opening; the photo must not be painted there.
		assertNotEquals(0xff0000, shot.getRGB(b.x + w + 2, b.y + b.height - w - 2) & 0xffffff,
				"the photo is cut to the heart inside the mat, not to the mat's inner rectangle");
	}

	@Test
	void redEyeRemovedInTheSelectedBox() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Redeye");
		// Kept so the test can check that undo restores the full-size file the photo had before
		// the fix.
		String hires = photo.getProperty("hiresFileName");
		// A one-element array carries the corrected file name out of the lambda, which can only
		// capture effectively final locals.
		String[] fixed = { null };
		PhotoKit.commandWithDialog(photo, "Redeye", RedEyeDialog.class, d -> {
			Object panel = PhotoKit.field(d, RedEyeDialog.class, "editor");
			Class<?> pc = panel.getClass();
			Object canvas = PhotoKit.field(panel, pc, "canvas");
			edt(() -> {
				// setSelection is looked up on the canvas's runtime class, made accessible and
				// given the 10 x 10 box at the photo's top-left; the apply button is then enabled
				// directly.
				java.lang.reflect.Method m = canvas.getClass().getMethod("setSelection", Rectangle.class);
				m.setAccessible(true);
				m.invoke(canvas, new Rectangle(0, 0, 10, 10));
				((JButton) PhotoKit.field(panel, pc, "applyButton")).setEnabled(true);
				return null;
			});
			PhotoKit.click(panel, pc, "applyButton");
			// Polls every 50 ms for up to 10 seconds for the panel's fileName. On a timeout,
			// fixed[0] stays null, and the comparison below then fails unless the property is null
			// too.
			long end = System.currentTimeMillis() + 10000;
			while (PhotoKit.field(panel, pc, "fileName") == null && System.currentTimeMillis() < end)
				Thread.sleep(50);
			fixed[0] = (String) PhotoKit.field(panel, pc, "fileName");
			edt(() -> { EditorHarness.button(d, Messages.getMessage("OK")).doClick(); return null; });
		});
		assertTrue(photo.redEyeApplied);
		// (5,5) lies inside the 10 x 10 selection and (15,15) outside it.
		assertEquals(0x000000, PhotoKit.rgb(photo, 5, 5), "red in the box removed");
		assertEquals(0xff0000, PhotoKit.rgb(photo, 15, 15), "red outside the box kept");
		assertEquals(fixed[0], photo.getProperty("hiresFileName"), "the corrected full-size copy");
		PhotoKit.undo();
		assertEquals(hires, photo.getProperty("hiresFileName"));
	}

	@Test
	void replaceResetRemove() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Replace");
		java.io.File other = PhotoKit.testImage(30, 10);
		String before = photo.getProperty("fileName");
		// Replace is queued with later so this thread can answer its file chooser through choose,
		// then wait for the new image to load.
		EditorHarness.later(() -> PhotoKit.runQuietly(photo, "Replace"));
		PhotoKit.choose(other);
		PhotoKit.waitLoaded(photo);
		assertNotEquals(before, photo.getProperty("fileName"));
		assertEquals(30, photo.image.getWidth());

		// The 30 x 10 replacement turned a quarter is 10 wide. Reset must undo both the turn and
		// the mat switched on directly, back to the replacement's width of 30.
		PhotoKit.command(photo, "Rotate Left");
		assertEquals(10, photo.image.getWidth());
		photo.setMatteEnabled(true);
		PhotoKit.click(pane(photo), PanelBase.class, "resetButton");
		assertEquals(30, photo.image.getWidth());
		assertFalse(photo.getBoolean("matte"));

		// The photo is selected alone before Remove, as in replaceFillsAnEmptyBox.
		edt(() -> { AppContext.window.getCanvas().selectOnly(photo); return null; });
		String shown = photo.getProperty("fileName");
		PhotoKit.command(photo, "Remove");
		// the photo leaves its box; the box (a template object) stays on the page, empty
		assertNull(photo.getProperty("fileName"));
		PhotoKit.undo();
		assertEquals(shown, photo.getProperty("fileName"));
	}

	@Test
	void replaceFillsAnEmptyBox() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("ReplaceEmpty");
		edt(() -> { AppContext.window.getCanvas().selectOnly(photo); return null; });
		PhotoKit.command(photo, "Remove");
		// With its image gone the box is empty: the case this test needs Replace to fill.
		assertNull(photo.image);
		EditorHarness.later(() -> PhotoKit.runQuietly(photo, "Replace"));
		PhotoKit.choose(PhotoKit.testImage(30, 10));
		PhotoKit.waitLoaded(photo);
		assertNotNull(photo.image);
		assertEquals(30, photo.image.getWidth());
	}

	@Test
	void openPhotosPaneShowsItsControlsBesideTheScrollBar() throws Exception {
		PhotoToolPanel pane = pane(PhotoKit.albumWithPhoto("Pane"));
		// opened as a click on its title does; the Control Panel's scroll bar then shows beside it
		JScrollPane scroller = edt(() -> {
			((JXTaskPane) SwingUtilities.getAncestorOfClass(JXTaskPane.class, pane)).setCollapsed(false);
			// The Control Panel's scroll pane is the nearest JScrollPane around the pane, looked
			// up after the task pane is expanded.
			return (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, pane);
		});
		// Polls every 50 ms for up to 5 seconds until the pane has real height and the scroll bar
		// shows; settle runs before the final checks.
		long end = System.currentTimeMillis() + 5000;
		while (!edt(() -> pane.getHeight() > 1 && scroller.getVerticalScrollBar().isVisible())
				&& System.currentTimeMillis() < end)
			Thread.sleep(50);
		EditorHarness.settle();
		assertTrue(edt(() -> scroller.getVerticalScrollBar().isVisible()));
		assertEquals(pane.getPreferredSize(), edt(() -> pane.getSize()), "laid out at its size, not its minimum");
	}

	@Test
	void nudgeMovesThePhotoOneStep() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Nudge");
		PhotoToolPanel pane = pane(photo);
		edt(() -> { AppContext.window.getCanvas().selectOnly(photo); return null; });
		// Only an increase is asserted, not a step size.
		int x = photo.getBounds().x;
		JButton nudge = (JButton) PhotoKit.field(pane, PanelBase.class, "nudgeButton");
		edt(() -> {
			// A click 2 px in from the button's right edge at half its height; the assertion
			// expects it to move the photo right.
			nudge.dispatchEvent(new MouseEvent(nudge, MouseEvent.MOUSE_CLICKED, 0, 0, nudge.getWidth() - 2,
					nudge.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertTrue(photo.getBounds().x > x);
	}

	@Test
	void editMovesThePhotoFromTheSettingsDialog() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Edit");
		PhotoKit.commandWithDialog(photo, "Edit", com.gallarel.dialogs.ObjectSettingsDialog.class, d -> edt(() -> {
			((javax.swing.JSpinner) PhotoKit.field(d, d.getClass(), "xSpinner")).setValue(50);
			// Disposed without OK: the assertion expects the spinner's value to have moved the
			// photo already.
			d.dispose();
			return null;
		}));
		assertEquals(50, photo.getBounds().x);
	}

	@Test
	void hiddenShortcutSwapsPhotoAndEmbellishment() throws Exception {
		ImageObject photo = PhotoKit.albumWithPhoto("Swap");
		// The Supplier re-reads item 0 on each call, because the shortcut puts a different object
		// at that index.
		java.util.function.Supplier<Object> first = () -> AppContext.window.getCanvas().getCurrentPage().items.get(0);
		// Two rounds: the first must turn the photo into an embellishment and the second turn it
		// back, with the same fileName each time.
		for (int i = 0; i < 2; i++) {
			edt(() -> {
				Component canvas = AppContext.window.getCanvas();
				AppContext.window.getCanvas().selectOnly((com.gallarel.model.Item) first.get());
				// Ctrl+Alt+Shift+5 on key release. The event is passed straight to the canvas's
				// listeners, so it does not depend on keyboard focus.
				int mods = java.awt.event.InputEvent.CTRL_DOWN_MASK | java.awt.event.InputEvent.ALT_DOWN_MASK
						| java.awt.event.InputEvent.SHIFT_DOWN_MASK;
				java.awt.event.KeyEvent key = new java.awt.event.KeyEvent(canvas, java.awt.event.KeyEvent.KEY_RELEASED,
						System.currentTimeMillis(), mods, java.awt.event.KeyEvent.VK_5, '5');
				// the canvas's key listeners, as when it has the keyboard focus
				for (java.awt.event.KeyListener l : canvas.getKeyListeners())
					l.keyReleased(key);
				return null;
			});
			Object now = edt(() -> first.get());
			assertTrue(i == 0 ? now instanceof com.gallarel.model.EmbellishObject : now instanceof ImageObject,
					now + " sel=" + edt(() -> AppContext.window.getCanvas().getSelectedObject()));
			assertEquals(photo.getProperty("fileName"), ((com.gallarel.model.Item) now).getProperty("fileName"));
		}
	}
}
