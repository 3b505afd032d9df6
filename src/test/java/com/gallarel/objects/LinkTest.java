/*
 * Creates link hotspots through the Link pane and checks their type code, target and stored file,
 * most of them again after ObjectsKit.reopened saves, closes and reopens the album. The pane's
 * buttons are found by action command: "1" gives a web link, "2" a link to a page of the album,
 * "3" and "4" links to a sound and to another file; the button held in the pane's pageButton field
 * gives a movie link of type 5. fillAndConfirm waits for the link dialog, fills its first text
 * field, presses OK and waits for the event thread, so every add goes through that one dialog.
 * drag feeds the canvas press, drag and release events in page units; the same point for both ends
 * acts as a click. Files linked to are written into temp folders, and their copies are compared
 * with the originals.
 */
package com.gallarel.objects;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.dialogs.LinkEditDialog;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.model.LinkItem;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.Messages;

/** Link hotspots and movie links, from the Link pane. */
class LinkTest {

	@AfterEach
	void close() throws Exception {
		// After every test, failed or not, any dialogs still open are closed.
		closeDialogs();
	}

	/** Fills the link dialog's text field and confirms it. */
	static void fillAndConfirm(String text) throws Exception {
		LinkEditDialog dialog = waitForWindow(LinkEditDialog.class, 10000);
		edt(() -> {
			// The first JTextField found under the dialog takes the target, so the dialog's field
			// order matters here.
			ObjectsKit.find(dialog, JTextField.class).setText(text);
			button(dialog, Messages.get("OK")).doClick();
			return null;
		});
		ObjectsKit.idle();
	}

	@Test
	void addEditAndRemoveWebLink() throws Exception {
		newAlbum("Links");
		JPanel pane = ObjectsKit.pane("linkObjPanel");
		// The pane button with action command "1" opens the dialog for a web link.
		ObjectsKit.press(pane, "1");
		fillAndConfirm("http://example.org/one");
		LinkItem link = ObjectsKit.await(LinkItem.class);
		assertEquals(1, link.getInt("type"));
		assertEquals("http://example.org/one", link.getString("link"));

		// The edit button is private to the pane and found reflectively; it opens the dialog, so
		// the click is posted with later and fillAndConfirm then serves the dialog.
		javax.swing.AbstractButton edit = (javax.swing.AbstractButton) ObjectsKit.field(pane, "openLinkButton");
		later(edit::doClick);
		fillAndConfirm("http://example.org/two");
		// Editing changes the same LinkItem; no new item replaces it.
		assertEquals("http://example.org/two", link.getString("link"));
		LinkItem again = ObjectsKit.reopened(LinkItem.class).get(0);
		assertEquals("http://example.org/two", again.getString("link"));

		ObjectsKit.select(again);
		// Remove works on the selected link, set just above by ObjectsKit.select.
		ObjectsKit.press(pane, "Remove");
		ObjectsKit.idle();
		// After Remove no LinkItem is left on the shown page.
		assertTrue(ObjectsKit.items(LinkItem.class).isEmpty());
	}

	/** A press, drags and a release of the left button from one page point to another, as the canvas gets them. */
	private static void drag(Point from, Point to) throws Exception {
		int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED };
		for (int i = 0; i < ids.length; i++) {
			// The press uses from; the drag and the release use to. The copy gives the lambda its
			// own value.
			Point at = new Point(i == 0 ? from : to);
			int id = ids[i];
			edt(() -> {
				PageCanvas c = AppContext.window.getCanvas();
				// scalePoint turns the page point into canvas pixels, as the mouse would report
				// it.
				Point p = c.scalePoint(at);
				// Only the drag event carries BUTTON1_DOWN_MASK; press and release pass no
				// modifiers, with button 1 named on each.
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0,
						p.x, p.y, 1, false, MouseEvent.BUTTON1));
				return null;
			});
			// Each event settles before the next, so the canvas handles them one after the other.
			settle();
		}
	}

	@Test
	void clickedLinkShowsHandlesAndOneDraggedResizesIt() throws Exception {
		newAlbum("Link handles");
		ObjectsKit.press(ObjectsKit.pane("linkObjPanel"), "1");
		fillAndConfirm("http://example.org");
		LinkItem link = ObjectsKit.await(LinkItem.class);
		Rectangle r = edt(link::getBounds);
		// A point 50 units right of and below the link's box, so nothing is under it.
		Point empty = new Point(r.x + r.width + 50, r.y + r.height + 50);
		drag(empty, empty); // a click on an empty spot
		// After the click on an empty spot the link has no source.
		assertNull(link.getSource());
		Point inside = new Point(r.x + 10, r.y + 10);
		drag(inside, inside);
		// A click inside the link selects it and puts it in editing, with a source set.
		assertTrue(link.isSelected() && link.isEditing() && link.getSource() != null);
		// Dragging the bottom-right corner by (40, 30) should grow the box.
		drag(new Point(r.x + r.width, r.y + r.height), new Point(r.x + r.width + 40, r.y + r.height + 30));
		Rectangle resized = edt(link::getBounds);
		// The top-left corner stays put; only the width and height grow.
		assertEquals(r.getLocation(), resized.getLocation());
		assertTrue(resized.width > r.width && resized.height > r.height, resized.toString());
		// The resized bounds must survive save and reopen.
		assertEquals(resized, ObjectsKit.reopened(LinkItem.class).get(0).getBounds());
	}

	@Test
	void addMovieLink() throws Exception {
		newAlbum("Movie");
		File movie = new File(tempDir("movies"), "clip.mov");
		// 64 zero bytes are enough: only the file's presence and copy are checked.
		Files.write(movie.toPath(), new byte[64]);
		javax.swing.AbstractButton movieButton = (javax.swing.AbstractButton) ObjectsKit.field(ObjectsKit.pane("linkObjPanel"), "pageButton");
		edt(() -> { movieButton.doClick(); return null; });
		fillAndConfirm(movie.getPath());
		LinkItem link = ObjectsKit.await(LinkItem.class);
		// The pane's pageButton button makes a link of type 5.
		assertEquals(5, link.getInt("type"));
		assertEquals(movie.getPath(), link.getString("originalFile"));
		// The movie is copied into the project's objects folder under fileName.
		assertTrue(new File(ProjectFiles.findProject(link.getPage()).files.getObjectsDir(), link.getString("fileName")).isFile());
		// the Links pane names the movie of the selected link
		assertEquals("clip.mov", edt(() -> ((javax.swing.JLabel) ObjectsKit.field(ObjectsKit.pane("linkObjPanel"), "valueLabel")).getText()));
		assertEquals(link.getString("fileName"), ObjectsKit.reopened(LinkItem.class).get(0).getString("fileName"));
	}

	@Test
	void addSoundAndFileLinks() throws Exception {
		newAlbum("File links");
		JPanel pane = ObjectsKit.pane("linkObjPanel");
		File sound = new File(tempDir("linkfiles"), "chime.wav");
		File notes = new File(sound.getParentFile(), "notes.txt");
		Files.write(sound.toPath(), new byte[64]);
		Files.write(notes.toPath(), "notes".getBytes());
		ObjectsKit.press(pane, "3");
		fillAndConfirm(sound.getPath());
		ObjectsKit.press(pane, "4");
		fillAndConfirm(notes.getPath());
		java.util.List<LinkItem> links = ObjectsKit.items(LinkItem.class);
		assertEquals(2, links.size());
		String objects = ProjectFiles.findProject(links.get(0).getPage()).files.getObjectsDir();
		for (LinkItem link : links) {
			File original = new File(link.getString("originalFile"));
			// The type code is matched to the file: the sound link must be 3, the other link 4.
			assertEquals(original.equals(sound) ? 3 : 4, link.getInt("type"));
			// The copy in the objects folder must match the original byte for byte.
			assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(new File(objects, link.getString("fileName")).toPath()));
		}
		java.util.Map<Integer, String> kept = new java.util.HashMap<Integer, String>();
		for (LinkItem link : ObjectsKit.reopened(LinkItem.class))
			kept.put(link.getInt("type"), link.getString("fileName"));
		// After reopening, each type keeps a copy named as its original file; Map equality
		// compares the entries, so the HashMap matches Map.of.
		assertEquals(java.util.Map.of(3, "chime.wav", 4, "notes.txt"), kept);
	}

	@Test
	void addLinkToPageOfAlbum() throws Exception {
		newAlbum("Page links");
		ObjectsKit.press(ObjectsKit.pane("linkObjPanel"), "2");
		LinkEditDialog dialog = waitForWindow(LinkEditDialog.class, 10000);
		edt(() -> {
			// Row 0 of the dialog's list is the page the link should target; its id is checked
			// below.
			ObjectsKit.find(dialog, javax.swing.JList.class).setSelectedIndex(0);
			button(dialog, Messages.get("OK")).doClick();
			return null;
		});
		LinkItem link = ObjectsKit.await(LinkItem.class);
		assertEquals(2, link.getInt("type"));
		// A page link stores the target page's id attribute as its link.
		assertEquals(ObjectsKit.page().getAttribute("id"), link.getString("link"));
		assertEquals(link.getString("link"), ObjectsKit.reopened(LinkItem.class).get(0).getString("link"));
	}
}
