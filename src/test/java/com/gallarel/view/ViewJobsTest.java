/*
 * Drives the editor's View, Guides, Check and Window menu commands, plus its hidden key shortcuts,
 * against a fresh album per test, and asserts on what each one leaves behind. Commands are reached
 * by label: item walks the menu bar and click presses the item and then calls settle. Shortcuts
 * are key events handed straight to the main window's key listeners. Results are read from canvas
 * buffer pixels, static PageCanvas flags, Preferences2 values, the desktop's internal frames and
 * the text of report dialogs. Several tests change shared state (grid and snap flags, zoom,
 * restored canvas) and turn it back before they end.
 */
package com.gallarel.view;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.actions.AddShapeMenuAction;
import com.gallarel.actions.ZoomMenuAction;
import com.gallarel.dialogs.ReportDialog;
import com.gallarel.editor.controls.CheckAlbumPanel;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.actions.ActionFactory;
import com.gallarel.framework.MainWindow;
import com.gallarel.model.Item;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

/** The View and Check menu jobs run from the editor's own menu items. */
class ViewJobsTest {

	/**
	 * Runs after every test, pass or fail, so a report or message dialog left open cannot be found
	 * by the next test's waitForWindow.
	 */
	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	/** The menu item of the main window's menu bar with the given label. */
	static JMenuItem item(String label) throws Exception {
		// Searches each top-level menu in order; the first item whose text equals the label wins,
		// so a label used in two menus resolves to the earlier menu.
		JMenuBar bar = editor().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenuItem found = find(bar.getMenu(i), label);
			if (found != null) {
				return found;
			}
		}
		// Failing here, rather than returning null, makes a missing label show up as that label
		// instead of a later NullPointerException.
		throw new AssertionError("no menu item " + label);
	}

	/**
	 * Depth-first search through submenus; returns null for a null menu or when nothing matches.
	 */
	private static JMenuItem find(JMenu menu, String label) {
		if (menu == null) {
			return null;
		}
		for (Component c : menu.getMenuComponents()) {
			// the recent-albums list names albums, not commands
			if (c instanceof JMenu && Messages.getString("Item_Recent").equals(((JMenu) c).getText())) {
				continue;
			}
			if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
			// A JMenu is itself a JMenuItem, so a submenu whose own text matches is returned
			// before its children are searched.
			if (c instanceof JMenu) {
				JMenuItem found = find((JMenu) c, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Takes a Messages key rather than a label, so the lookup uses the same localized text the
	 * menu shows.
	 */
	static void click(String key) throws Exception {
		JMenuItem it = item(Messages.getString(key));
		// The click runs through edt and settle follows, so any work the action queues has
		// finished before the caller asserts.
		edt(() -> { it.doClick(); return null; });
		settle();
	}

	@Test
	void gridShowsAndSnaps() throws Exception {
		newAlbum("g1 album");
		click("Item_ShowGrid");
		assertTrue(PageCanvas.gridVisible);
		// the canvas draws the grid lines at once: gray at each grid step of the blank page
		PageCanvas canvas = editor().getCanvas();
		// The mask drops the alpha byte so that only RGB is compared. x equals gridSize, which
		// lies on the first vertical grid line, and y = 5 is near the top of the page.
		int gridPixel = edt(() -> canvas.getBuffer().getRGB(PageCanvas.gridSize, 5) & 0xffffff);
		assertEquals(0x808080, gridPixel);
		click("Item_SnapToGrid");
		assertTrue(PageCanvas.snapToGrid);
		click("Item_ShowGrid");
		click("Item_SnapToGrid");
		assertFalse(PageCanvas.gridVisible);
		assertFalse(PageCanvas.snapToGrid);
		// After both flags are turned off, the same pixel must no longer be the grid gray, which
		// shows the buffer was redrawn without the grid.
		int plain = edt(() -> canvas.getBuffer().getRGB(PageCanvas.gridSize, 5) & 0xffffff);
		assertNotEquals(0x808080, plain);
	}

	/** A press, drags and release of the mouse on the canvas, from one page point to another. */
	static void drag(PageCanvas canvas, int x, int y, int toX, int toY) throws Exception {
		// The page points are passed through canvas.scalePoint before the events are built, so the
		// drag lands on the same page spot at any zoom.
		edt(() -> {
			Point from = canvas.scalePoint(new Point(x, y)), to = canvas.scalePoint(new Point(toX, toY));
			// Press, a drag to the midpoint, a drag to the end, then release. The midpoint step
			// means the canvas sees real motion before the final position.
			int[][] steps = { { MouseEvent.MOUSE_PRESSED, from.x, from.y }, { MouseEvent.MOUSE_DRAGGED, (from.x + to.x) / 2, (from.y + to.y) / 2 },
					{ MouseEvent.MOUSE_DRAGGED, to.x, to.y }, { MouseEvent.MOUSE_RELEASED, to.x, to.y } };
			for (int[] e : steps)
				canvas.dispatchEvent(new MouseEvent(canvas, e[0], System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
						e[1], e[2], 1, false, MouseEvent.BUTTON1));
			return null;
		});
		settle();
	}

	@Test
	void snapPutsADraggedAndResizedShapeOnTheGrid() throws Exception {
		newAlbum("g1 snap album");
		PageCanvas canvas = editor().getCanvas();
		// The new shape is taken as the last entry of the page's items and is selected, so the
		// following drag moves it instead of starting a rubber band.
		Item shape = edt(() -> {
			((AddShapeMenuAction) ActionFactory.getAction(AddShapeMenuAction.class)).addShape("Square/Rectangle", new Point(300, 300));
			java.util.List<?> all = canvas.getCurrentPage().items;
			canvas.select((Item) all.get(all.size() - 1));
			return (Item) all.get(all.size() - 1);
		});
		Rectangle start = shape.getBounds();
		int g = PageCanvas.gridSize;
		click("Item_SnapToGrid");
		// Snap is a static flag on PageCanvas, so the finally block turns it off again even if an
		// assertion fails.
		try {
			// The press lands inside the shape, 50,50 from its corner, and the drag moves it by 50
			// to the right and 31 down.
			drag(canvas, start.x + 50, start.y + 50, start.x + 100, start.y + 81);
			Rectangle moved = shape.getBounds();
			assertNotEquals(start.getLocation(), moved.getLocation());
			// The expected corner is the moved corner rounded to the nearest grid line. For
			// example, with a grid of 10 and start.x 137, 187/10 rounds to 19, giving 190; with
			// start.y 144, 175/10 = 17.5 rounds up to 18, giving 180.
			assertEquals(new Rectangle(Math.round((start.x + 50) / (float) g) * g, Math.round((start.y + 31) / (float) g) * g,
					start.width, start.height), moved, "moved onto the grid, its size kept");
			// the bottom right handle, dragged 23,17
			drag(canvas, moved.x + moved.width, moved.y + moved.height, moved.x + moved.width + 23, moved.y + moved.height + 17);
			Rectangle sized = shape.getBounds();
			assertNotEquals(moved, sized);
			assertEquals(moved.getLocation(), sized.getLocation());
			// Only the right and bottom edges are checked against the grid, because the top-left
			// corner must stay where it is.
			assertEquals(0, (sized.x + sized.width) % g);
			assertEquals(0, (sized.y + sized.height) % g);
		} finally {
			click("Item_SnapToGrid");
		}
	}

	@Test
	void rulersShowFromTheViewMenu() throws Exception {
		newAlbum("g2 album");
		MainWindow w = editor();
		click("Item_Rulers");
		// The sleep and the second settle allow the ruler to appear after the toggle, which may
		// happen later than the click itself.
		Thread.sleep(300);
		settle();
		assertEquals("true", Preferences2.getInstance().get("ShowRuler"));
		assertTrue(edt(() -> w.getPageView(javax.swing.SwingConstants.HORIZONTAL).isShowing()));
		assertTrue(edt(() -> w.getPageView(javax.swing.SwingConstants.VERTICAL).isShowing()));
		// its ticks and numbers stand out from the band the window paints behind it
		int marks = edt(() -> {
			w.validate();
			javax.swing.JComponent ruler = w.getPageView(javax.swing.SwingConstants.HORIZONTAL);
			// the window's content paints the band (without any message overlay left over it)
			java.awt.Container frame = w.getContentPane();
			// The whole content pane is painted into an offscreen image so the color behind the
			// ruler can be read without depending on the screen.
			BufferedImage behind = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = behind.createGraphics();
			frame.paint(g);
			g.dispose();
			// read on the ruler's top row, where it draws nothing, in its shown part
			Rectangle shown = ruler.getVisibleRect();
			// The middle of the ruler's visible part, at its top row, is converted into
			// content-pane coordinates so that the pixel read comes from the same spot.
			Point at = javax.swing.SwingUtilities.convertPoint(ruler, shown.x + shown.width / 2, 0, frame);
			Color band = new Color(behind.getRGB(at.x, at.y));
			BufferedImage img = new BufferedImage(ruler.getWidth(), ruler.getHeight(), BufferedImage.TYPE_INT_RGB);
			g = img.createGraphics();
			g.setColor(band);
			g.fillRect(0, 0, ruler.getWidth(), ruler.getHeight());
			// The ruler is painted over a fill of the band color, so any pixel it leaves untouched
			// keeps the band color and is not counted.
			ruler.paint(g);
			g.dispose();
			int n = 0;
			// Only the green channel is compared, with a threshold of 96 out of 255. The test
			// passes when more than 100 pixels exceed it.
			for (int x = 0; x < ruler.getWidth(); x++)
				for (int y = 0; y < ruler.getHeight(); y++)
					n += Math.abs(new Color(img.getRGB(x, y)).getGreen() - band.getGreen()) > 96 ? 1 : 0;
			return n;
		});
		assertTrue(marks > 100, "marks " + marks);
		click("Item_Rulers");
		Thread.sleep(300);
		settle();
		assertEquals("false", Preferences2.getInstance().get("ShowRuler"));
		assertFalse(edt(() -> w.getPageView(javax.swing.SwingConstants.HORIZONTAL).isShowing()));
	}

	@Test
	void zoomScalesTheCanvas() throws Exception {
		newAlbum("g4 album");
		MainWindow w = editor();
		ZoomMenuAction zoom = (ZoomMenuAction) ActionFactory.getAction(ZoomMenuAction.class);
		// The zoom level is chosen first and perform applies it; both steps run on the event
		// thread.
		edt(() -> { zoom.selectZoom("2.0"); zoom.perform(); return null; });
		settle();
		assertEquals(2.0, w.getCanvas().getScale().x, 1e-9);
		// the canvas grows with the page, so the scroll pane shows its scroll bars
		javax.swing.JScrollPane pane = (javax.swing.JScrollPane) javax.swing.SwingUtilities
				.getAncestorOfClass(javax.swing.JScrollPane.class, w.getCanvas());
		// At scale 2.0 the preferred height is 1200, which implies a page 600 units high; the Fit
		// check below uses the same 600.
		assertEquals(1200, w.getCanvas().getPreferredSize().height);
		// The pane is validated first so that its scroll bar visibility reflects the new preferred
		// size.
		assertTrue(edt(() -> { pane.validate(); return pane.getVerticalScrollBar().isVisible(); }));
		// Fit: the whole page fits the view again
		edt(() -> { zoom.selectZoom(Messages.getString("Item_ZoomFit")); zoom.perform(); return null; });
		// After Fit, 600 times the scale must fit the viewport height. The +1 allows for rounding
		// of the scaled size.
		assertTrue(w.getCanvas().getScale().y * 600 <= pane.getViewport().getHeight() + 1);
		assertNotEquals(2.0, w.getCanvas().getScale().y);
		// Resets the zoom to 1.0 so later tests start at normal scale.
		edt(() -> { zoom.selectZoom("1.0"); zoom.perform(); return null; });
	}

	@Test
	void trimGuidesFromTheGuidesMenu() throws Exception {
		newAlbum("g3 album");
		PageCanvas canvas = editor().getCanvas();
		// The pixel at 5,5 sits in the page border, where a trim guide would shade. Its value on
		// the blank page is the reference.
		int page = edt(() -> canvas.getBuffer().getRGB(5, 5));
		// a book trim shades the border on every side, the centre stays as it was
		click("Item_Trim_LargeBook");
		// Closes any dialog the trim choice leaves open before the buffer is read.
		closeDialogs();
		assertNotEquals(page, (int) edt(() -> canvas.getBuffer().getRGB(5, 5)));
		assertEquals(page, (int) edt(() -> canvas.getBuffer().getRGB(300, 300)));
		click("Item_Trim_Remove");
		closeDialogs();
		assertEquals(page, (int) edt(() -> canvas.getBuffer().getRGB(5, 5)));
	}

	@Test
	void checkPageShowsItsReport() throws Exception {
		newAlbum("g6 album");
		// The click is queued with later and not made through click, and the report window is then
		// awaited, because the test must find that window while it is showing.
		later(() -> { try { item(Messages.getString("Item_Check_Page")).doClick(); } catch (Exception e) { throw new RuntimeException(e); } });
		ReportDialog d = waitForWindow(ReportDialog.class, 10000);
		assertEquals("Page Error Log", d.getTitle());
	}

	@Test
	void checkPaneChecksThePageTypedBeforeTheClick() throws Exception {
		newAlbum("g6 pane album");
		addBlankPage();
		java.util.List<com.gallarel.model.Page> pages = new java.util.ArrayList<>();
		PreviewJobTest.leaves(editor().getProjectState().project, pages);
		// Pointing page 1's background sound at a file the album does not hold gives the check
		// something to report under the sound's display name.
		pages.get(0).setAttribute("backgroundSound", "missing.mp3");
		pages.get(0).setAttribute("backgroundSoundName", "first song.mp3");
		CheckAlbumPanel pane = find(editor().getContentPane(), CheckAlbumPanel.class);
		AbstractButton check = button(pane, Messages.getString("Item_Check_Page"));
		// the number typed, then the button (which takes no focus) clicked
		later(() -> { pane.pageField.setValue(2); pane.pageField.setText("1"); check.doClick(); });
		ReportDialog d = waitForWindow(ReportDialog.class, 10000);
		assertTrue(text(d).contains("Page Music: first song.mp3"), text(d));
	}

	/**
	 * Depth-first search through the component tree that returns the first component of the given
	 * type in child order, or null when there is none.
	 */
	static <T> T find(java.awt.Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			T found = type.isInstance(child) ? type.cast(child)
					: child instanceof java.awt.Container ? find((java.awt.Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void analyzeChecksTheAlbum() throws Exception {
		newAlbum("g7 album");
		java.util.List<com.gallarel.model.Page> pages = new java.util.ArrayList<>();
		PreviewJobTest.leaves(editor().getProjectState().project, pages);
		pages.get(0).setAttribute("backgroundSound", "missing.mp3");
		pages.get(0).setAttribute("backgroundSoundName", "theme song.mp3");
		// Analyze may run longer than a page check, so the wait below allows 20 seconds instead of
		// 10.
		later(() -> { try { item(Messages.getString("Item_Analyze")).doClick(); } catch (Exception e) { throw new RuntimeException(e); } });
		ReportDialog d = waitForWindow(ReportDialog.class, 20000);
		assertEquals("Album Error Log", d.getTitle());
		assertTrue(text(d).contains("Page Music: theme song.mp3"), text(d));
		// The report must list the missing music and must not contain the no-problems message.
		assertFalse(text(d).contains("Congratulations"));
	}

	/** Sends a released shortcut key to the editor window's key handler (KeyShortcutHandler). */
	static void shortcut(int code, int modifiers) {
		later(() -> {
			try {
				MainWindow w = editor();
				// A KEY_RELEASED event with time 0 and no key char; each listener's keyReleased is
				// called directly, without going through the event queue.
				KeyEvent e = new KeyEvent(w, KeyEvent.KEY_RELEASED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED);
				for (java.awt.event.KeyListener l : w.getKeyListeners()) {
					l.keyReleased(e);
				}
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
	}

	/**
	 * Joins the text of every editor pane, label and text area in component order, with no
	 * separators between them. It recurses only into containers that are none of those three.
	 */
	static String text(java.awt.Container c) {
		StringBuilder b = new StringBuilder();
		for (Component child : c.getComponents()) {
			if (child instanceof javax.swing.JEditorPane) {
				b.append(((javax.swing.JEditorPane) child).getText());
			} else if (child instanceof javax.swing.JLabel) {
				b.append(((javax.swing.JLabel) child).getText());
			} else if (child instanceof javax.swing.JTextArea) {
				b.append(((javax.swing.JTextArea) child).getText());
			} else if (child instanceof java.awt.Container) {
				b.append(text((java.awt.Container) child));
			}
		}
		return b.toString();
	}

	@Test
	void hiddenShortcutsShowTheirReports() throws Exception {
		newAlbum("g8 album");
		// Ctrl, Alt and Shift together; the W shortcut uses all three.
		int all = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
		shortcut(KeyEvent.VK_W, all);
		ReportDialog video = waitForWindow(ReportDialog.class, 10000);
		assertEquals("Album Video Report", video.getTitle());
		closeDialogs();
		// Shift+F1: the project-size estimate
		shortcut(KeyEvent.VK_F1, InputEvent.SHIFT_DOWN_MASK);
		javax.swing.JDialog size = waitForWindow(javax.swing.JDialog.class, 10000);
		assertTrue(text(size).contains("Estimated project size = "), text(size));
		closeDialogs();
		// Ctrl+Alt+I renumbers the page ids
		var album = editor().getProjectState().project;
		java.util.List<com.gallarel.model.Page> pages = new java.util.ArrayList<>();
		PreviewJobTest.leaves(album, pages);
		// The page must already have an id, so that the change after the shortcut can be detected.
		String before = pages.get(0).getProperty("id");
		assertNotNull(before);
		shortcut(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK);
		javax.swing.JDialog done = waitForWindow(javax.swing.JDialog.class, 10000);
		assertTrue(text(done).contains("IDs have been changed"));
		// The same Page object is read again, so the new id was written into the album's model.
		assertNotEquals(before, pages.get(0).getProperty("id"));
	}

	/** View > Restore Canvas opens the page in its frame, the Window menu tiles two frames, Maximize goes back. */
	@Test
	void restoreOpensPageFramesAndMaximizeGoesBack() throws Exception {
		newAlbum("g5 album");
		MainWindow w = editor();
		PageCanvas canvas = w.getCanvas();
		// Keeps the last WindowMenu found on the menu bar. If none is found, menu stays null and
		// the first assertion throws.
		com.gallarel.framework.ui.WindowMenu menu = null;
		for (int i = 0; i < w.getJMenuBar().getMenuCount(); i++) {
			if (w.getJMenuBar().getMenu(i) instanceof com.gallarel.framework.ui.WindowMenu) {
				menu = (com.gallarel.framework.ui.WindowMenu) w.getJMenuBar().getMenu(i);
			}
		}
		// While the canvas is maximized the Window menu is disabled; restoring enables it.
		assertFalse(menu.isEnabled());
		click("Item_RestoreCanvas");
		assertEquals("false", Preferences2.getInstance().get("CanvasMaximized"));
		assertTrue(menu.isEnabled());
		assertNotNull(javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, canvas));
		// a page inserted from the page strip opens in a frame of its own
		stripInsert(w, "PageTbl_InsertPageAfter");
		settle();
		com.gallarel.framework.ui.WindowMenu windows = menu;
		// The menuSelected listeners are fired by hand, as opening the menu would do, so the menu
		// builds its items before Tile is looked up.
		edt(() -> { for (var l : windows.getMenuListeners()) { l.menuSelected(new javax.swing.event.MenuEvent(windows)); } return null; });
		JMenuItem tile = find(menu, Messages.getString("Item_TileVert"));
		edt(() -> { tile.doClick(); return null; });
		// getLayoutState is used here as the JDesktopPane that holds the page frames.
		javax.swing.JInternalFrame[] frames = ((javax.swing.JDesktopPane) w.getLayoutState()).getAllFrames();
		assertEquals(2, frames.length);
		// Vertical tiling gives the two frames equal widths and different y positions, stacking
		// one above the other.
		assertEquals(frames[0].getWidth(), frames[1].getWidth());
		assertNotEquals(frames[0].getY(), frames[1].getY());
		click("Item_MaximizeCanvas");
		assertEquals("true", Preferences2.getInstance().get("CanvasMaximized"));
		assertFalse(menu.isEnabled());
		// Maximizing keeps the same canvas object but takes it out of its internal frame.
		assertSame(canvas, w.getCanvas());
		assertNull(javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, canvas));
	}

	/** The page strip's Insert Page Before/After, with the page template dialog's OK. */
	static void stripInsert(MainWindow w, String key) throws Exception {
		// Sends the page strip's own action command, then confirms the template dialog that the
		// insert opens.
		later(() -> ((com.gallarel.framework.PageTable) w.getPalette()).actionPerformed(new ActionEvent(w, 0, Messages.get(key))));
		com.gallarel.dialogs.PageTemplateDialog pages = waitForWindow(com.gallarel.dialogs.PageTemplateDialog.class, 10000);
		AbstractButton ok = button(pages, Messages.get("OK"));
		// Polls every 20 ms until OK is enabled, with no time limit, since the dialog can show
		// before its OK button is enabled.
		while (!edt(() -> ok.isEnabled())) {
			Thread.sleep(20);
		}
		edt(() -> { ok.doClick(); return null; });
	}

	/** The titles of the desktop's page frames, sorted. */
	static java.util.List<String> frameTitles(MainWindow w) {
		java.util.List<String> titles = new java.util.ArrayList<>();
		for (javax.swing.JInternalFrame f : ((javax.swing.JDesktopPane) w.getLayoutState()).getAllFrames()) {
			titles.add(f.getTitle());
		}
		java.util.Collections.sort(titles);
		return titles;
	}

	/** Restored canvas: Insert > New Page opens a frame of its own inside the desktop; titles follow a strip insert's renumbering. */
	@Test
	void restoredNewPagesGetOwnFramesTitledByTheirPages() throws Exception {
		newAlbum("g5b album");
		MainWindow w = editor();
		click("Item_RestoreCanvas");
		javax.swing.JDesktopPane desktop = (javax.swing.JDesktopPane) w.getLayoutState();
		// The frame of the album's only page so far; its title is checked after the insert
		// renumbers the pages.
		javax.swing.JInternalFrame first = desktop.getAllFrames()[0];
		addBlankPage();
		assertEquals(java.util.List.of("Page 1", "Page 2"), frameTitles(w));
		assertSame(w.getLayoutState().getCanvasFor(w.getLayoutState().findFrame("Page 2")), w.getCanvas(), "the new page's frame is the current one");
		// a page put before page 1 from the strip: the pages are renumbered, and so are the frames
		stripInsert(w, "PageTbl_InsertPageBefore");
		// Renumbering may happen after the dialog closes, so the titles are polled for up to 10
		// seconds.
		com.gallarel.pages.PagesSupport.waitFor(() -> frameTitles(w).equals(java.util.List.of("Page 1", "Page 2", "Page 3")), 10000);
		// Inserting before page 1 moves the old first page to position 2, and its frame's title
		// follows.
		assertEquals("Page 2", first.getTitle());
		for (javax.swing.JInternalFrame f : desktop.getAllFrames()) {
			// Each frame's bounds must lie inside the desktop's size, so no frame is placed out of
			// sight.
			assertTrue(new java.awt.Rectangle(desktop.getSize()).contains(f.getBounds()), f.getBounds() + " in " + desktop.getSize());
		}
		click("Item_MaximizeCanvas");
	}

	/** Restored canvas: a closed album leaves no frame, and a new album shows its first page's frame, titled. */
	@Test
	void restoredNewAlbumShowsItsFirstPageFrame() throws Exception {
		newAlbum("g5c album");
		MainWindow w = editor();
		click("Item_RestoreCanvas");
		// Closing the album must remove every page frame from the desktop.
		edt(() -> ActionFactory.getAction(com.gallarel.actions.CloseAction.class).perform());
		assertEquals(0, ((javax.swing.JDesktopPane) w.getLayoutState()).getAllFrames().length);
		newAlbum("g5d album");
		assertEquals(java.util.List.of("Page 1"), frameTitles(w));
		click("Item_MaximizeCanvas");
	}

	/** Restored canvas: an activated frame's canvas is the current one, and a strip choice of a page with a frame selects that frame. */
	@Test
	void restoredFrameClickAndStripChoiceKeepOneFramePerPage() throws Exception {
		newAlbum("g5e album");
		MainWindow w = editor();
		click("Item_RestoreCanvas");
		addBlankPage();
		javax.swing.JInternalFrame first = w.getLayoutState().findFrame("Page 1");
		javax.swing.JInternalFrame second = w.getLayoutState().findFrame("Page 2");
		// Activating the first frame must make its canvas the current one and select row 0 in the
		// page strip.
		edt(() -> { first.setSelected(true); return null; });
		assertSame(w.getLayoutState().getCanvasFor(first), w.getCanvas());
		assertEquals(0, w.getPalette().getList().getSelectedIndex());
		edt(() -> { w.getPalette().getList().setSelectedIndex(1); return null; });
		// Choosing row 1 in the strip switches to the second page's existing frame; the titles
		// that follow show no extra frame was opened.
		com.gallarel.pages.PagesSupport.waitFor(() -> w.getCanvas() == w.getLayoutState().getCanvasFor(second), 10000);
		assertEquals(java.util.List.of("Page 1", "Page 2"), frameTitles(w));
		assertSame(second, w.getLayoutState().getSelectedFrame());
		// the frame's own canvas selects what a press lands on, as the main canvas does
		PageCanvas canvas = w.getCanvas();
		Item star = edt(() -> {
			((AddShapeMenuAction) ActionFactory.getAction(AddShapeMenuAction.class)).addShape("Circle/Oval", new Point(300, 300));
			// Clears the selection that addShape may have made, so only the press below can select
			// the circle.
			canvas.selectOnly((Item) null);
			return (Item) canvas.getCurrentPage().items.get(canvas.getCurrentPage().items.size() - 1);
		});
		edt(() -> {
			// The middle of the circle's bounds in page coordinates, scaled to canvas pixels.
			Point p = canvas.scalePoint(new Point(star.getBounds().x + star.getBounds().width / 2, star.getBounds().y + star.getBounds().height / 2));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		// The result is read before maximizing and asserted after, so the canvas is maximized
		// again even if the press selected nothing.
		boolean selected = star.isSelected();
		click("Item_MaximizeCanvas");
		assertTrue(selected);
	}

	/** The message a shortcut shows (closed after reading). */
	static String shown(int code, int modifiers) throws Exception {
		// Closes the dialog after reading, so that the next call's waitForWindow finds only its
		// own dialog.
		shortcut(code, modifiers);
		javax.swing.JDialog d = waitForWindow(javax.swing.JDialog.class, 10000);
		String t = text(d);
		closeDialogs();
		return t;
	}

	/** The other hidden shortcuts: object info, file names, text info, album path, memory, open file, state dump, logging. */
	@Test
	void otherHiddenShortcutsRunToTheirResults() throws Exception {
		java.io.File albumFile = newAlbum("g8b album");
		MainWindow w = editor();
		com.gallarel.model.Page page = w.getCanvas().getCurrentPage();
		String objects = w.getProjectState().project.projectFiles.getObjectsDir();
		// An 8x8 JPEG written to the album's objects folder gives the image object a real file to
		// name.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new java.io.File(objects, "photo.jpg"));
		com.gallarel.model.ImageObject image = new com.gallarel.model.ImageObject(page);
		image.setAttribute("fileName", "photo.jpg");
		com.gallarel.model.TextObject words = new com.gallarel.model.TextObject(page);
		words.setAttribute("fileName", "words.txt");
		// as the canvas attaches the objects of the page it shows
		image.canvas = words.canvas = w.getCanvas();
		// Both objects are added to the current page and the text object is selected, because
		// Ctrl+T reports on the selection.
		edt(() -> { page.addItem(image); page.addItem(words); w.getCanvas().select(words); return null; });
		int all = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
		assertTrue(shown(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK).contains("Text file = words.txt"));
		edt(() -> { w.getCanvas().select(image); return null; });
		assertTrue(shown(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK).contains("Object filename = photo.jpg"));
		assertTrue(shown(KeyEvent.VK_F9, InputEvent.SHIFT_DOWN_MASK).contains("Object filename = photo.jpg"));
		assertTrue(shown(KeyEvent.VK_F, all).contains("Project path: " + albumFile.getAbsolutePath()));
		// Shift+F11 shows a memory figure, checked only by its "MB max" text.
		assertTrue(shown(KeyEvent.VK_F11, InputEvent.SHIFT_DOWN_MASK).contains("MB max"));
		// open-file goes to the system's opener; state dump writes to the log
		var opened = shellOpens();
		java.util.List<String> logged = new java.util.ArrayList<>();
		// A log4j appender that records each message's text in the logged list, using no layout.
		org.apache.log4j.AppenderSkeleton capture = new org.apache.log4j.AppenderSkeleton() {
			@Override
			protected void append(org.apache.log4j.spi.LoggingEvent e) {
				logged.add(String.valueOf(e.getMessage()));
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		};
		// Only the FrameworkCleanup logger is captured; its level is set to INFO so info messages
		// reach the appender.
		org.apache.log4j.Logger[] logs = { org.apache.log4j.Logger.getLogger(com.gallarel.framework.ui.FrameworkCleanup.class) };
		for (org.apache.log4j.Logger l : logs) {
			l.setLevel(org.apache.log4j.Level.INFO);
			l.addAppender(capture);
		}
		try {
			shortcut(KeyEvent.VK_O, all);
			shortcut(KeyEvent.VK_F12, InputEvent.SHIFT_DOWN_MASK);
			// Both shortcuts are queued with later, so the sleep and settle allow them to run
			// before the dialogs are closed and the appender removed.
			Thread.sleep(500);
			settle();
			closeDialogs();
		} finally {
			for (org.apache.log4j.Logger l : logs) {
				l.removeAppender(capture);
				// A null level makes the logger inherit its level from its parent again, which
				// undoes the INFO set above.
				l.setLevel(null);
			}
		}
		// The open request must name the photo by its full path under the objects folder.
		com.gallarel.pages.PagesSupport.waitFor(() -> opened.call().contains("rundll32: open " + objects + java.io.File.separator + "photo.jpg"), 10000);
		assertTrue(logged.stream().anyMatch(m -> m.startsWith("Memory: ")), logged.toString());
		// Ctrl+Shift+F5 switches between debug and normal logging
		int level = com.gallarel.framework.AppContext.loggingLevel;
		shortcut(KeyEvent.VK_F5, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		settle();
		// The shortcut toggles between 0 and 1: starting at 0 gives 1, and any other start gives
		// 0. A second press gives the reverse.
		assertEquals(level == 0 ? 1 : 0, com.gallarel.framework.AppContext.loggingLevel);
		shortcut(KeyEvent.VK_F5, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		settle();
		assertEquals(level == 0 ? 0 : 1, com.gallarel.framework.AppContext.loggingLevel);
	}
}
