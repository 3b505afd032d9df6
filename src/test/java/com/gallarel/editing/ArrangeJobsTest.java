/*
 * Drives the arrange commands the way a user would and checks the page's object list and bounds
 * after each step. Each test opens a fresh album, places shapes with the program's own shape
 * action, picks menu items by their message key and waits for the queued work to finish. Undo and
 * Redo are checked after most steps against the exact earlier state. Open dialogs are closed after
 * each test so the next one starts clean.
 */
package com.gallarel.editing;

import static com.gallarel.EditorHarness.edt;
import static com.gallarel.editing.EditingKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.model.GroupObject;
import com.gallarel.model.Item;

/** Arrange jobs: clipboard, delete, undo/redo, layer order, align, group, select all, lock, nudge. */
class ArrangeJobsTest {

	@AfterEach
	void close() throws Exception {
		EditorHarness.closeDialogs();
	}

	@Test
	void copyPasteAddsACopyAndCutRemoves() throws Exception {
		EditorHarness.newAlbum("Clipboard");
		Item a = addShape("Square/Rectangle", 300, 300);
		select(a);
		choose("Item_Copy");
		Thread.sleep(1600); // a paste within 1.5 s of the last is ignored
		choose("Item_Paste");
		List<Item> after = items();
		assertEquals(2, after.size());
		// The square was placed centred on 300,300 at 200,200 with size 200x200, so the pasted
		// copy lands 10 pixels down and right at 210,210 and goes last in layer order.
		assertEquals(new Rectangle(210, 210, 200, 200), after.get(1).getBounds());
		choose("Item_Undo");
		assertEquals(List.of(a), items());
		choose("Item_Redo");
		after = items();
		select(after.get(1));
		choose("Item_Cut"); // the copy runs as a background task, the removal after it
		// Cut finishes on a background task, so the page is polled every 50 ms for up to 5 seconds
		// until only the original is left; past that the assertion reports the state.
		long end = System.currentTimeMillis() + 5000;
		while (items().size() > 1 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(List.of(a), items());
	}

	@Test
	void deleteUndoRedo() throws Exception {
		EditorHarness.newAlbum("Delete");
		Item a = addShape("Square/Rectangle", 300, 300);
		Item b = addShape("Circle/Oval", 600, 400);
		select(b);
		choose("Item_Clear");
		assertEquals(List.of(a), items());
		choose("Item_Undo");
		assertEquals(List.of(a, b), items());
		choose("Item_Redo");
		assertEquals(List.of(a), items());
		select(a);
		// Delete acts on key release, so only the release event is sent.
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_DELETE);
		assertEquals(List.of(), items());
	}

	@Test
	void undoIsOffOnceEverythingIsUndone() throws Exception {
		EditorHarness.newAlbum("Undo off");
		javax.swing.JMenuItem undo = menuItem("Item_Undo");
		assertFalse(undo.isEnabled());
		addShape("Circle/Oval", 300, 300);
		assertTrue(undo.isEnabled());
		choose("Item_Undo");
		assertFalse(undo.isEnabled());
		assertTrue(menuItem("Item_Redo").isEnabled());
	}

	/** The key as the canvas's key listeners (KeyShortcutHandler) get it. */
	private static void key(int id, int code) throws Exception {
		// The event is built against the canvas and passed straight to each of its key listeners,
		// so no keyboard focus is needed; presses and releases go to the matching listener method.
		edt(() -> {
			KeyEvent e = new KeyEvent(canvas(), id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
			for (java.awt.event.KeyListener l : canvas().getKeyListeners()) {
				if (id == KeyEvent.KEY_PRESSED) {
					l.keyPressed(e);
				} else {
					l.keyReleased(e);
				}
			}
			return null;
		});
		// Waits for any work the listener queued on the event thread.
		EditorHarness.settle();
	}

	@Test
	void layerCommandsReorderAndUndo() throws Exception {
		EditorHarness.newAlbum("Layers");
		Item a = addShape("Square/Rectangle", 300, 300);
		Item b = addShape("Circle/Oval", 350, 350);
		Item c = addShape("Diamond", 400, 400);
		select(a);
		choose("Item_ToFront");
		// The list runs bottom to top, so To Front moves a to the end, and To Back returns it to
		// the start.
		assertEquals(List.of(b, c, a), items());
		choose("Item_ToBack");
		assertEquals(List.of(a, b, c), items());
		choose("Item_Forward");
		// Forward swaps a with the object just above it, b.
		assertEquals(List.of(b, a, c), items());
		choose("Item_Backward");
		assertEquals(List.of(a, b, c), items());
		select(c);
		choose("Item_ToBack");
		// To Back on c moves it from last to first, and Undo and Redo must restore each order
		// exactly.
		assertEquals(List.of(c, a, b), items());
		choose("Item_Undo");
		assertEquals(List.of(a, b, c), items());
		choose("Item_Redo");
		assertEquals(List.of(c, a, b), items());
	}

	@Test
	void alignMovesSelectionAndUndoRestores() throws Exception {
		EditorHarness.newAlbum("Align");
		Item a = addShape("Square/Rectangle", 300, 300);   // 200,200 200x200
		Item b = addShape("Circle/Oval", 600, 500);        // 500,400 200x200
		select(a, b);
		choose("Item_Left");
		// Align Left moves b's left edge to a's x of 200.
		assertEquals(200, b.getBounds().x);
		choose("Item_Bottom");
		// Align Bottom matches a's bottom edge to b's: b ends at 400 + 200 = 600, so a of height
		// 200 moves to y 400.
		assertEquals(400, a.getBounds().y);
		choose("Item_Undo");
		assertEquals(200, a.getBounds().y);
		choose("Item_Redo");
		assertEquals(400, a.getBounds().y);
	}

	@Test
	void groupUngroupAndUndo() throws Exception {
		EditorHarness.newAlbum("Group");
		Item a = addShape("Square/Rectangle", 300, 300);
		Item b = addShape("Circle/Oval", 600, 500);
		select(a, b);
		choose("Item_Group");
		List<Item> grouped = items();
		assertEquals(1, grouped.size());
		GroupObject g = (GroupObject) grouped.get(0);
		// The group's bounds are the union of both shapes: x 200 to 700 and y 200 to 600 give
		// 500x400.
		assertEquals(new Rectangle(200, 200, 500, 400), g.getBounds());
		choose("Item_Undo");
		assertEquals(List.of(a, b), items());
		choose("Item_Redo");
		assertTrue(items().get(0) instanceof GroupObject);
		select(items().get(0));
		choose("Item_Ungroup");
		assertEquals(List.of(a, b), items());
		choose("Item_Undo");
		// Undoing Ungroup puts back the very same group object, not a new one.
		assertEquals(List.of(g), items());
	}

	@Test
	void selectAllAndLockUnlock() throws Exception {
		EditorHarness.newAlbum("Lock");
		Item a = addShape("Square/Rectangle", 300, 300);
		Item b = addShape("Circle/Oval", 600, 500);
		select(a);
		choose("Item_SelectAll");
		// Select All widens the selection from just a to both objects.
		assertEquals(2, edt(() -> canvas().countSelected()));
		choose("Item_LockObj");
		assertTrue(a.isLocked() && b.isLocked());
		choose("Item_UnlockObjs");
		assertFalse(a.isLocked() || b.isLocked());
	}

	@Test
	void arrowKeyNudgesAndUndo() throws Exception {
		EditorHarness.newAlbum("Nudge");
		Item a = addShape("Square/Rectangle", 300, 300);
		select(a);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
		// A nudge without snapping moves the shape right by some positive step.
		assertTrue(a.getBounds().x > 200);
		choose("Item_Undo");
		assertEquals(200, a.getBounds().x);
		choose("Item_SnapToGrid"); // on: a nudge moves one grid step, onto the grid
		try {
			key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
			int g = com.gallarel.editor2.PageCanvas.gridSize;
			// With snapping on, the nudge adds one grid step g to y 200 and rounds the result to
			// the nearest multiple of g.
			assertEquals(Math.round((200 + g) / (float) g) * g, a.getBounds().y);
		} finally {
			// Snap to Grid is a toggle, so choosing it again in finally switches it off for the
			// tests that follow, even when the assertion fails.
			choose("Item_SnapToGrid");
		}
	}

	@Test
	void alignCentresOnSelectionBoxAndPage() throws Exception {
		EditorHarness.newAlbum("Centre");
		Item a = addShape("Square/Rectangle", 300, 300);   // 200,200 200x200
		Item b = addShape("Circle/Oval", 600, 500);        // 500,400 -> 100x50 below
		edt(() -> {
			b.setBounds(new Rectangle(500, 400, 100, 50));
			return null;
		});
		select(a, b);
		// The selection box spans y 200 to 450, middle 325: a of height 200 goes to 225 and b of
		// height 50 to 300.
		choose("Item_Middle");   // box y 200..450
		assertEquals(225, a.getBounds().y);
		assertEquals(300, b.getBounds().y);
		// The box spans x 200 to 600, centre 400: a of width 200 goes to 300 and b of width 100 to
		// 350.
		choose("Item_Center");   // box x 200..600
		assertEquals(300, a.getBounds().x);
		assertEquals(350, b.getBounds().x);
		// Centring on a page 600 high puts both middles at 300: a goes to 200 and b to 275.
		choose("Item_CenterV");  // page height 600
		assertEquals(200, a.getBounds().y);
		assertEquals(275, b.getBounds().y);
	}

	@Test
	void pasteImageFileFromClipboardAddsPicture() throws Exception {
		EditorHarness.newAlbum("PastePicture");
		java.io.File png = new java.io.File(EditorHarness.tempDir("clip"), "sky.png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(160, 120, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		edt(() -> {
			// A clipboard entry that offers only a Java file list holding the new PNG, as a file
			// manager's copy would.
			java.awt.datatransfer.Transferable files = new java.awt.datatransfer.Transferable() {
				public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
					return new java.awt.datatransfer.DataFlavor[] { java.awt.datatransfer.DataFlavor.javaFileListFlavor };
				}
				public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor f) {
					return java.awt.datatransfer.DataFlavor.javaFileListFlavor.equals(f);
				}
				public Object getTransferData(java.awt.datatransfer.DataFlavor f) {
					return List.of(png);
				}
			};
			// No owner is passed, so the test gets no notice when the clipboard content changes.
			java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(files, null);
			return null;
		});
		Thread.sleep(1600); // a paste within 1.5 s of the last is ignored
		choose("Item_Paste");
		List<Item> after = items();
		assertEquals(1, after.size());
		// The pasted image file becomes a picture object, the page's only item.
		assertTrue(after.get(0) instanceof com.gallarel.model.ImageObject);
	}
}
