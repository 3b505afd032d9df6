/*
 * Exercises page commands through the editor's page strip, menus and actions: adding pages from a
 * layout, mirrored and plain duplicates, inserting before, deleting, dragging a page to a new
 * place, switching pages and the left page's thumbnail. Each test starts a new album and uses the
 * shared helpers to add and show pages and to run strip popup commands. Work that finishes later
 * is polled with waitFor, often on both the page count and the editor no longer being busy.
 */
package com.gallarel.pages;

import static com.gallarel.EditorHarness.*;
import static com.gallarel.pages.PagesSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.actions.ActionFactory;
import com.gallarel.dialogs.PageTemplateDialog;
import com.gallarel.editor.actions.DuplicatePageAction;
import com.gallarel.framework.PageTable;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.Page2;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Messages;

/** Add, insert, delete, duplicate, mirror, move and switch pages. */
class PageJobsTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void newPageFromPhotoLayoutAddsPageWithItsBoxes() throws Exception {
		newAlbum("newPageFromPhotoLayoutAddsPageWithItsBoxes");
		showPage(0);
		addLayoutPage("2L0P-Two Photos");
		List<Page2> p = pages();
		assertEquals(2, p.size());
		// The two-photo layout page holds exactly two image objects.
		assertEquals(2, p.get(1).items.stream().filter(i -> i instanceof ImageObject).count());
	}

	@Test
	void mirroredDuplicateFlipsObjectsAcrossThePage() throws Exception {
		newAlbum("mirroredDuplicateFlipsObjectsAcrossThePage");
		showPage(0);
		addLayoutPage("1L1P-Mixed");
		Page2 source = showPage(1);
		stripCommand(Messages.get("PageTbl_MirrorPage"));
		// The mirror lands as the third page; waiting for the editor to be idle as well lets the
		// copy finish before its items are read.
		waitFor(() -> pages().size() == 3 && !editor().isBusy(), 10000);
		Page2 mirror = pages().get(2);
		for (int i = 0; i < 2; i++) {
			Rectangle a = ((Item) source.items.get(i)).getBounds();
			Rectangle b = ((Item) mirror.items.get(i)).getBounds();
			// Each item is reflected across the page: new x = scaledWidth - (x + width); with a
			// scaledWidth of 400, an item at x 38 and width 100 moves to x 262, while y and width
			// stay the same.
			assertEquals(PageLayout.scaledWidth - (a.x + a.width), b.x);
			assertEquals(a.y, b.y);
			assertEquals(a.width, b.width);
		}
	}

	@Test
	void stripInsertsBeforeAndEditMenuDeletes() throws Exception {
		newAlbum("stripInsertsBeforeAndEditMenuDeletes");
		Page2 first = showPage(0);
		stripCommand(Messages.get("PageTbl_InsertPageBefore"));
		PageTemplateDialog d = waitForWindow(PageTemplateDialog.class, 10000);
		edt(() -> { button(d, Messages.get("OK")).doClick(); return null; });
		waitFor(() -> pages().size() == 2, 10000);
		// Inserting before shifts the original page to index 1, and it is the same object, not a
		// copy.
		assertSame(first, pages().get(1));
		showPage(1);
		clickLater(Messages.get("Item_DeletePage"));
		// Deleting asks for confirmation; the Yes button's text comes from the look and feel's
		// UIManager strings, so it matches the locale in use.
		answer(UIManager.getString("OptionPane.yesButtonText"));
		waitFor(() -> pages().size() == 1, 10000);
		// The remaining page is the inserted one, not the original.
		assertNotSame(first, pages().get(0));
	}

	@Test
	void duplicatePageCopiesSelectedPage() throws Exception {
		newAlbum("duplicatePageCopiesSelectedPage");
		showPage(0);
		// The action's perform is expected to return 0, and the copy must be a distinct page
		// object with its own id.
		assertEquals(0, (int) edt(() -> ActionFactory.getAction(DuplicatePageAction.class).perform()));
		List<Page2> p = pages();
		assertEquals(2, p.size());
		assertNotSame(p.get(0), p.get(1));
		assertNotEquals(p.get(0).getProperty("id"), p.get(1).getProperty("id"));
		// the page strip's popup duplicates too
		stripCommand(Messages.get("PageTbl_DuplicatePage"));
		// the copy is made in the background: the pages are read once it is done
		waitFor(() -> !editor().isBusy() && pages().size() == 3, 10000);
	}

	@Test
	void dragInStripMovesFirstPageToLast() throws Exception {
		newAlbum("dragInStripMovesFirstPageToLast");
		addBlankPage();
		addBlankPage();
		Page2 first = showPage(0);
		PageTable t = strip();
		edt(() -> {
			Rectangle a = t.getCellBounds(0, 0);
			Rectangle b = t.getCellBounds(2, 2);
			Point from = new Point(a.x + a.width / 2, a.y + a.height / 2);
			Point to = new Point(b.x + b.width / 2, b.y + b.height / 2);
			long now = System.currentTimeMillis();
			// The press, drag and release are sent straight to the strip at the centres of cells 0
			// and 2, with button 1 held during the drag, so the strip's own mouse handling moves
			// the page.
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, from.x, from.y, 1, false, MouseEvent.BUTTON1));
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, to.x, to.y, 0, false, MouseEvent.NOBUTTON));
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, now, 0, to.x, to.y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		// The dragged page ends at index 2, and the strip's selection follows it.
		assertSame(first, pages().get(2));
		assertEquals(2, (int) edt(t::getSelectedIndex));
	}

	@Test
	void clickingThumbnailShowsThatPage() throws Exception {
		newAlbum("switchPage");
		addBlankPage();
		Page2 second = pages().get(1);
		showPage(0);
		assertSame(second, showPage(1));
	}

	@Test
	void leftPageThumbnailShowsItsEditInItsOwnImage() throws Exception {
		newAlbum("switchPage thumbnails");
		addBlankPage();
		Page2 first = showPage(0);
		backgroundColor(java.awt.Color.GREEN);
		Page2 second = showPage(1);
		// Each page has its own page image file: the first, given a green background, reads green
		// at (5, 5), and the second reads -1, which is opaque white.
		assertNotEquals(first.getProperty("pageimage"), second.getProperty("pageimage"));
		java.io.File objects = new java.io.File(editor().getProjectState().project.files.getObjectsDir());
		int green = java.awt.Color.GREEN.getRGB();
		assertEquals(green, javax.imageio.ImageIO.read(new java.io.File(objects, first.getProperty("pageimage"))).getRGB(5, 5));
		assertEquals(-1, javax.imageio.ImageIO.read(new java.io.File(objects, second.getProperty("pageimage"))).getRGB(5, 5));
		// The strip's first icon is painted into a thumbWidth by 45 image and must show green too,
		// so the strip reflects the left page's edit.
		java.awt.image.BufferedImage thumb = new java.awt.image.BufferedImage(PageLayout.thumbWidth, 45, java.awt.image.BufferedImage.TYPE_INT_RGB);
		edt(() -> { ((javax.swing.ImageIcon) strip().getModel().getElementAt(0)).paintIcon(null, thumb.getGraphics(), 0, 0); return null; });
		assertEquals(green, thumb.getRGB(5, 5));
	}
}
