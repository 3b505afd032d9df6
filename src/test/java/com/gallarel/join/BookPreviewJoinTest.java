package com.gallarel.join;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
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
		for (Component overlay : layers.getComponentsInLayer(JLayeredPane.POPUP_LAYER)) {
			for (Component c : ((Container) overlay).getComponents()) {
				if (c instanceof BookPreviewPopup) {
					return (BookPreviewPopup) c;
				}
			}
		}
		return null;
	}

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

	@Test
	void viewMenuOpensBookPreviewOfPagesAndCloses() throws Exception {
		EditorHarness.newAlbum("Book");
		JMenuItem item = EditorHarness.edt(BookPreviewJoinTest::playItem);
		assertNotNull(item, "no menu item runs PlayAction");
		EditorHarness.edt(() -> { item.doClick(); return null; });
		Thread.sleep(1500);
		EditorHarness.settle();
		BookPreviewPopup popup = EditorHarness.edt(BookPreviewJoinTest::popup);
		assertNotNull(popup, "popup not in the window");
		boolean pagePainted = EditorHarness.edt(() -> {
			PlaybackController pages = find(popup, PlaybackController.class);
			BufferedImage img = new BufferedImage(pages.getWidth(), pages.getHeight(), BufferedImage.TYPE_INT_ARGB);
			pages.paint(img.getGraphics());
			for (int y = 0; y < img.getHeight(); y += 4) {
				for (int x = 0; x < img.getWidth(); x += 4) {
					if ((img.getRGB(x, y) >>> 24) != 0) {
						return true;
					}
				}
			}
			return false;
		});
		assertTrue(pagePainted, "no page drawn in the popup");
		EditorHarness.edt(() -> { EditorHarness.button(popup, "Close").doClick(); return null; });
		Thread.sleep(1500);
		EditorHarness.settle();
		assertNull(EditorHarness.edt(BookPreviewJoinTest::popup), "popup still showing after Close");
	}
}
