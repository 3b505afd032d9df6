/*
 * Opens the book preview by clicking whichever menu item carries a PlayAction. It then looks for
 * the BookPreviewPopup among the children of the main frame's popup-layer components, and for the
 * PlaybackController inside the popup. One test clicks the pages and sends Right and Escape keys
 * to the frame. The other paints the controller into an image to prove a page is drawn, then
 * presses Close. Fixed 1.5 s sleeps give the popup time to appear, turn or go, and Swing state is
 * read on the EDT throughout.
 */
package com.gallarel.join;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.actions.PlayAction;
import com.gallarel.preview.BookPreviewPopup;
import com.gallarel.preview.PlaybackController;

/** View > book preview (actions.PlayAction): the album's pages zoom in as a popup over the window, Close takes it away. */
class BookPreviewJoinTest {

	@AfterEach
	void close() throws Exception {
		EditorHarness.closeDialogs();
	}

	private static JMenuItem playItem() throws Exception {
		// Items are matched by the type of their Action, not by their text, so the search does not
		// depend on wording or menu position. getItem returns null for separators, and those
		// entries are skipped.
		JMenuBar bar = EditorHarness.editor().getMainFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			for (int j = 0; m != null && j < m.getItemCount(); j++) {
				if (m.getItem(j) != null && m.getItem(j).getAction() instanceof PlayAction) {
					return m.getItem(j);
				}
			}
		}
		return null;
	}

	private static BookPreviewPopup popup() throws Exception {
		JLayeredPane layers = EditorHarness.editor().getMainFrame().getLayeredPane();
		// Each popup-layer component is cast to Container, and only its direct children are
		// checked for the popup.
		for (Component overlay : layers.getComponentsInLayer(JLayeredPane.POPUP_LAYER)) {
			for (Component c : ((Container) overlay).getComponents()) {
				if (c instanceof BookPreviewPopup) {
					return (BookPreviewPopup) c;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike Ui.find, this checks children only, never c itself. It searches depth first and
	 * returns the first match.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				return type.cast(k);
			}
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Opens the book preview from the View menu and returns its popup. */
	private static BookPreviewPopup openPreview() throws Exception {
		JMenuItem item = EditorHarness.edt(BookPreviewJoinTest::playItem);
		assertNotNull(item, "no menu item runs PlayAction");
		EditorHarness.edt(() -> { item.doClick(); return null; });
		// The fixed wait followed by settle gives the popup time to be added to the layered pane
		// before it is looked up.
		Thread.sleep(1500);
		EditorHarness.settle();
		BookPreviewPopup popup = EditorHarness.edt(BookPreviewJoinTest::popup);
		assertNotNull(popup, "popup not in the window");
		return popup;
	}

	@Test
	void clickTurnsTheBookAndKeysPass() throws Exception {
		EditorHarness.newAlbum("Turn");
		EditorHarness.addBlankPage();
		EditorHarness.addBlankPage();
		PlaybackController pages = find(openPreview(), PlaybackController.class);
		// The controller starts at -1, before any turn. After the album's first page and two added
		// pages, a single click at (20, 20) must bring it to 1, which the test treats as the last
		// spread.
		assertEquals(-1, pages.getCurrentPage());
		EditorHarness.edt(() -> {
			pages.dispatchEvent(new MouseEvent(pages, MouseEvent.MOUSE_CLICKED, 0, 0, 20, 20, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		Thread.sleep(1500);
		assertEquals(1, (int) EditorHarness.edt(pages::getCurrentPage), "the click turns to the last spread");
		EditorHarness.edt(() -> {
			JFrame frame = EditorHarness.editor().getMainFrame();
			// Both keys go to the frame, not to the controller. Right is sent first, and Escape
			// must then remove the popup from the popup layer.
			frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
			frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
		Thread.sleep(1500);
		assertNull(EditorHarness.edt(BookPreviewJoinTest::popup), "Escape closes the preview");
	}

	@Test
	void viewMenuOpensBookPreviewOfPagesAndCloses() throws Exception {
		EditorHarness.newAlbum("Book");
		BookPreviewPopup popup = openPreview();
		boolean pagePainted = EditorHarness.edt(() -> {
			PlaybackController pages = find(popup, PlaybackController.class);
			// The image is the controller's own size; BufferedImage throws if either width or
			// height is zero, so the popup must be laid out by now.
			BufferedImage img = new BufferedImage(pages.getWidth(), pages.getHeight(), BufferedImage.TYPE_INT_ARGB);
			pages.paint(img.getGraphics());
			for (int y = 0; y < img.getHeight(); y += 4) {
				for (int x = 0; x < img.getWidth(); x += 4) {
					// Alpha is the top 8 bits of an ARGB pixel and a new image starts fully
					// transparent, so any non-zero alpha on the 4-pixel grid means something was
					// painted.
					if ((img.getRGB(x, y) >>> 24) != 0) {
						return true;
					}
				}
			}
			return false;
		});
		assertTrue(pagePainted, "no page drawn in the popup");
		// The Close button is found by its literal text "Close", not by a Messages key.
		EditorHarness.edt(() -> { EditorHarness.button(popup, "Close").doClick(); return null; });
		Thread.sleep(1500);
		EditorHarness.settle();
		assertNull(EditorHarness.edt(BookPreviewJoinTest::popup), "popup still showing after Close");
	}
}
