/*
 * Runs the Viewer on albums that the editor builds and compiles, and checks page turning, the
 * slideshow timer, toolbar buttons, links, music, the intro video and exit handling. compiled
 * makes a two-page album in the editor, lets a test change its pages, compiles it and returns the
 * zip. open loads that zip into a Viewer placed in a new ViewerLauncher.mainWindow and keeps it in
 * the viewer field, which the after-each step shuts down. Toolbar buttons are found by tooltip,
 * keys and clicks go straight to listeners, and the timer is ticked by hand so paging does not
 * depend on time. Exit calls are caught with a SecurityManager that records the status code.
 */
package com.gallarel.viewer;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.framework.ViewerLauncher;
import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFiles;
import com.gallarel.preview.BaseViewer;
import com.gallarel.preview.PreviewPanel;
import com.gallarel.preview.PreviewSettingsDialog;

/**
 * The Viewer program's jobs on an album compiled by the editor (ProjectFiles.compile), opened the
 * way ViewerLauncher opens it (Class.forName("Viewer"), isOpen, saveState), without its exit.
 */
class ViewerJobsTest {

	/**
	 * Set by open and used by close after each test; it stays null in tests that never open an
	 * album.
	 */
	private BaseViewer viewer;

	/**
	 * Stops the shared slideshow timer and disposes the static main window, so neither carries
	 * over to the next test.
	 */
	@AfterEach
	void close() throws Exception {
		if (viewer != null) {
			edt(() -> { viewer.getPrimaryView().stopTimer(); ViewerLauncher.mainWindow.dispose(); return null; });
		}
		closeDialogs();
	}

	/** A two-page album compiled as for a CD; returns the compiled zip and the page ids in order. */
	static File compiled(String title, List<String> ids) throws Exception {
		return compiled(title, ids, null);
	}

	/** As above, with a change made to the album's pages before it is compiled. */
	static File compiled(String title, List<String> ids, java.util.function.Consumer<List<Page>> change) throws Exception {
		// The album gets one page from newAlbum and a second blank page, giving the two pages the
		// tests rely on.
		newAlbum(title);
		addBlankPage();
		Album album = editor().getProjectState().project;
		// Fills ids with the ids of the leaf pages in tree order; tests index into it as page 1
		// and page 2.
		leaves(album, ids);
		if (change != null) {
			List<Page> pages = new ArrayList<>();
			// The change callback receives Page objects in the same order as ids.
			for (String id : ids) {
				pages.add(find(album, id));
			}
			edt(() -> { change.accept(pages); return null; });
		}
		// Compiled into a new temporary folder as album.alb; the zip is expected next to it as
		// album.zip.
		File out = new File(tempDir("compiled"), "album.alb");
		edt(() -> { ProjectFiles.compile(album, out.getPath(), album.files); return null; });
		File zip = new File(out.getParentFile(), "album.zip");
		assertTrue(zip.isFile(), "no compiled album");
		return zip;
	}

	/**
	 * Depth-first search for the page with the given id. Every child is cast to Page, and null is
	 * returned when none matches.
	 */
	static Page find(Page p, String id) {
		for (Object c : p.children) {
			Page page = (Page) c;
			if (id.equals(page.getProperty("id"))) {
				return page;
			}
			Page found = find(page, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Collects the ids of pages that have no children, in depth-first order; pages with children
	 * are descended into and not listed.
	 */
	static void leaves(Page p, List<String> out) {
		for (Object c : p.children) {
			if (((Page) c).children.isEmpty()) {
				out.add(((Page) c).getProperty("id"));
			} else {
				leaves((Page) c, out);
			}
		}
	}

	/** Opens the compiled album in the Viewer class as ViewerLauncher.startViewer does. */
	BaseViewer open(File zip) throws Exception {
		viewer = edt(() -> {
			ViewerLauncher.mainWindow = new JFrame();
			// With a null layout the window does not resize the viewer, which keeps its own
			// bounds.
			ViewerLauncher.mainWindow.setLayout(null);
			// Loads the class named "Viewer" by reflection and calls its no-argument constructor,
			// as the launcher does.
			BaseViewer v = (BaseViewer) Class.forName("Viewer").getConstructor().newInstance();
			ViewerLauncher.mainWindow.add(v);
			// isOpen must report that the zip opened before the window is shown.
			assertTrue(v.isOpen(zip.getPath()));
			ViewerLauncher.mainWindow.setBounds(0, 0, 1400, 1000);
			ViewerLauncher.mainWindow.setVisible(true);
			v.saveState();
			return v;
		});
		return viewer;
	}

	/**
	 * Depth-first search for a JButton whose tooltip equals tip; returns null if there is none.
	 */
	static JButton toolbarButton(Container c, String tip) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && tip.equals(((JButton) child).getToolTipText())) {
				return (JButton) child;
			}
			if (child instanceof Container) {
				JButton b = toolbarButton((Container) child, tip);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * A KEY_RELEASED event with no modifiers is passed to each of the viewer's key listeners on
	 * the event thread.
	 */
	static void key(BaseViewer v, int code) throws Exception {
		edt(() -> {
			for (var l : v.getKeyListeners()) {
				l.keyReleased(new KeyEvent(v, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
			}
			return null;
		});
	}

	@Test
	void opensTheCompiledAlbumAndTurnsPagesByKeyAndHistory() throws Exception {
		List<String> ids = new ArrayList<>();
		BaseViewer v = open(compiled("v1 album", ids));
		PreviewPanel view = v.getPrimaryView();
		assertTrue(view.isShowing());
		assertEquals(ids.get(0), view.timeline.currentPageId());
		// Right arrow moves to the next page, and Page Up moves back one.
		key(v, KeyEvent.VK_RIGHT);
		assertEquals(ids.get(1), view.timeline.currentPageId());
		key(v, KeyEvent.VK_PAGE_UP);
		assertEquals(ids.get(0), view.timeline.currentPageId());
		// the history goes back to the page left last
		assertEquals(ids.get(1), view.backHistory.peek());
	}

	@Test
	void playButtonAdvancesOnEachTimerTick() throws Exception {
		List<String> ids = new ArrayList<>();
		BaseViewer v = open(compiled("v3 album", ids));
		PreviewPanel view = v.getPrimaryView();
		// After refresh the slideshow timer must be running.
		edt(() -> { v.getPrimaryView().refresh(); return null; });
		assertTrue(view.timerActive);
		// the pages turn by count of ticks, not by wall time: one tick per page, then round again
		assertEquals(ids.get(0), view.timeline.currentPageId());
		tick();
		assertEquals(ids.get(1), view.timeline.currentPageId());
		tick();
		assertEquals(ids.get(0), view.timeline.currentPageId());
	}

	/**
	 * Calls the timer's first action listener directly, so a page turn happens immediately
	 * regardless of the delay.
	 */
	static void tick() throws Exception {
		edt(() -> { PreviewPanel.timer.getActionListeners()[0].actionPerformed(new ActionEvent(PreviewPanel.timer, 0, "")); return null; });
	}

	static void press(BaseViewer v, String tipKey) throws Exception {
		JButton b = toolbarButton(v, com.gallarel.util.Messages.getString(tipKey));
		assertNotNull(b, tipKey);
		edt(() -> { b.doClick(); return null; });
	}

	@Test
	void pageButtonsStepInOrderAndVisitedButtonsFollowTheHistory() throws Exception {
		List<String> ids = new ArrayList<>();
		BaseViewer v = open(compiled("v4 album", ids));
		PreviewPanel view = v.getPrimaryView();
		// nothing visited yet: next page still goes on in page order
		press(v, "TT_NextPage");
		assertEquals(ids.get(1), view.timeline.currentPageId());
		press(v, "TT_BackVisited");
		assertEquals(ids.get(0), view.timeline.currentPageId());
		press(v, "TT_NextVisited");
		assertEquals(ids.get(1), view.timeline.currentPageId());
		// back again returns to the page left by going forward
		press(v, "TT_BackVisited");
		assertEquals(ids.get(0), view.timeline.currentPageId());
		press(v, "TT_NextVisited");
		// From page 2, Back Page returns to page 1.
		press(v, "TT_BackPage");
		assertEquals(ids.get(0), view.timeline.currentPageId());
	}

	/** The page as the viewer shows it on screen. */
	static java.awt.image.BufferedImage shown(PreviewPanel view) throws Exception {
		// Paints the viewer's canvas into an offscreen RGB image of the same size, so tests can
		// read pixels without the screen.
		return edt(() -> {
			java.awt.image.BufferedImage shot = new java.awt.image.BufferedImage(view.canvas.getWidth(), view.canvas.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
			view.canvas.paint(shot.getGraphics());
			return shot;
		});
	}

	/** Compile: each page is drawn from a page image of its own, with the page's photo in it. */
	@Test
	void compiledPagesShowTheirOwnPhotos() throws Exception {
		List<String> ids = new ArrayList<>();
		File zip = compiled("v1b album", ids, pages -> {
			try {
				// A solid red 40x30 image, written to the objects folder and placed on page 1 at
				// 100,100 sized 200x150.
				java.awt.image.BufferedImage red = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = red.getGraphics();
				g.setColor(java.awt.Color.RED);
				g.fillRect(0, 0, 40, 30);
				javax.imageio.ImageIO.write(red, "png", new File(editor().getProjectState().project.projectFiles.getObjectsDir(), "red.png"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			com.gallarel.model.ImageObject photo = new com.gallarel.model.ImageObject(pages.get(0));
			photo.setAttribute("fileName", "red.png");
			photo.setBounds(new java.awt.Rectangle(100, 100, 200, 150));
			pages.get(0).addItem(photo);
		});
		BaseViewer v = open(zip);
		PreviewPanel view = v.getPrimaryView();
		// 200,175 is the middle of the photo's bounds: 100 + 200/2 by 100 + 150/2. It must be pure
		// red.
		assertEquals(0xFF0000, shown(view).getRGB(200, 175) & 0xFFFFFF);
		key(v, KeyEvent.VK_RIGHT);
		// the next page's image may still be loading
		com.gallarel.pages.PagesSupport.waitFor(() -> (shown(view).getRGB(200, 175) & 0xFFFFFF) != 0xFF0000, 5000);
	}

	/** Highlight: the hotspot button marks the page's links on screen. */
	@Test
	void hotspotButtonHighlightsTheLinks() throws Exception {
		File zip = compiled("v5c album", new ArrayList<>(), pages -> {
			com.gallarel.model.LinkItem link = new com.gallarel.model.LinkItem(pages.get(0));
			link.setAttribute("type", 1);
			link.setAttribute("link", "example.org");
			// The link covers 300..400 by 260..340, so the point 300,300 read below lies inside
			// it.
			link.setBounds(new java.awt.Rectangle(300, 260, 100, 80));
			pages.get(0).addItem(link);
		});
		BaseViewer v = open(zip);
		int before = shown(v.getPrimaryView()).getRGB(300, 300);
		press(v, "TT_HotSpotSearch");
		// Highlighting must change the pixel color inside the link's area.
		assertNotEquals(before, shown(v.getPrimaryView()).getRGB(300, 300));
	}

	@Test
	void settingsDialogChangesTheInterval() throws Exception {
		BaseViewer v = open(compiled("v7 album", new ArrayList<>()));
		JButton settings = toolbarButton(v, com.gallarel.util.Messages.getString("TT_AutoPageSettings"));
		// Clicked through later because the settings dialog is awaited below, after the click has
		// been queued.
		later(settings::doClick);
		PreviewSettingsDialog d = waitForWindow(PreviewSettingsDialog.class, 10000);
		edt(() -> {
			// typed into the spinner's field, not committed by leaving it
			((javax.swing.JSpinner.DefaultEditor) ((javax.swing.JSpinner) find(d, javax.swing.JSpinner.class)).getEditor()).getTextField().setText("3");
			button(d, com.gallarel.util.Messages.getString("OK")).doClick();
			return null;
		});
		settle();
		// Starting play uses the new setting; 3 typed in the spinner becomes a timer delay of 3000
		// ms.
		press(v, "TT_PlayMix");
		assertTrue(v.getPrimaryView().timerActive);
		assertEquals(3000, PreviewPanel.timer.getDelay());
	}

	/**
	 * Like toolbarButton but for any component type; returns the first match depth-first, or null.
	 */
	static Component find(Container c, Class<?> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return child;
			}
			if (child instanceof Container) {
				Component f = find((Container) child, type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	@Test
	void helpButtonOpensTheHelpPage() throws Exception {
		BaseViewer v = open(compiled("v8 album", new ArrayList<>()));
		var opened = shellOpens();
		press(v, "TT_HelpInfo");
		// The open request must name the help page by its relative path under Components.
		com.gallarel.pages.PagesSupport.waitFor(() -> opened.call().contains("rundll32: open Components" + File.separator + "Help" + File.separator + "IPG.html"), 10000);
	}

	@Test
	void pageChooserGoesToTheChosenPage() throws Exception {
		List<String> ids = new ArrayList<>();
		BaseViewer v = open(compiled("v4c album", ids));
		PreviewPanel view = v.getPrimaryView();
		JButton menu = toolbarButton(v, com.gallarel.util.Messages.getString("TT_ContentsTable"));
		later(menu::doClick);
		javax.swing.JDialog chooser = null;
		// Polls the open windows every 50 ms for up to 10 seconds, matching the chooser by class
		// simple name alone.
		long end = System.currentTimeMillis() + 10000;
		while (chooser == null && System.currentTimeMillis() < end) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w.isShowing() && w.getClass().getSimpleName().equals("ChooserDialog")) {
					chooser = (javax.swing.JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		assertNotNull(chooser, "no page chooser");
		javax.swing.JDialog d = chooser;
		edt(() -> {
			javax.swing.JTree tree = (javax.swing.JTree) find(d, javax.swing.JTree.class);
			// getRowCount is read on each pass and grows as rows expand, so the loop also reaches
			// rows that expanding made visible.
			for (int r = 0; r < tree.getRowCount(); r++) {
				tree.expandRow(r);
			}
			javax.swing.tree.DefaultMutableTreeNode root = (javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot();
			// The second leaf of the tree, which the test expects to be page 2.
			javax.swing.tree.DefaultMutableTreeNode second = root.getFirstLeaf().getNextLeaf();
			tree.setSelectionPath(new javax.swing.tree.TreePath(second.getPath()));
			button(d, com.gallarel.util.Messages.getString("OK")).doClick();
			return null;
		});
		settle();
		assertEquals(ids.get(1), view.timeline.currentPageId());
		// Choosing a page records the page that was left in the back history.
		assertEquals(ids.get(0), view.backHistory.peek());
	}

	/** Exit: the exit button stops the slideshow, hides the window and asks the VM to end (held here). */
	@Test
	@SuppressWarnings("removal")
	void exitButtonStopsAndEndsTheProgram() throws Exception {
		BaseViewer v = open(compiled("v10 album", new ArrayList<>()));
		press(v, "TT_PlayMix");
		assertTrue(v.getPrimaryView().timerActive);
		// Starts at -1 so that a recorded exit code of 0 can be told apart from no exit call.
		int[] status = { -1 };
		// Allows every permission check but stops exit, recording its status and throwing instead.
		SecurityManager held = new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit held by the test");
			}
		};
		System.setSecurityManager(held);
		try {
			JButton exit = toolbarButton(v, com.gallarel.util.Messages.getString("TT_ExitPrev"));
			// The SecurityException thrown by checkExit is expected to come out of the click,
			// which shows the exit was requested.
			assertThrows(SecurityException.class, () -> edt(() -> { exit.doClick(); return null; }));
		} finally {
			// The manager is removed in finally so that later tests run without it.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		assertFalse(v.getPrimaryView().timerActive);
		assertFalse(v.isVisible());
	}

	/** Hotspots: a page link on the first page turns to the page it names when clicked. */
	@Test
	void pageLinkHotspotGoesToItsPage() throws Exception {
		List<String> ids = new ArrayList<>();
		File zip = compiled("v5 album", ids, pages -> {
			com.gallarel.model.LinkItem link = new com.gallarel.model.LinkItem(pages.get(0));
			link.setAttribute("type", 2);
			link.setAttribute("link", pages.get(1).getProperty("id"));
			link.setBounds(new java.awt.Rectangle(300, 260, 100, 80));
			pages.get(0).addItem(link);
		});
		BaseViewer v = open(zip);
		PreviewPanel view = v.getPrimaryView();
		assertEquals(ids.get(0), view.timeline.currentPageId());
		edt(() -> {
			for (java.awt.event.MouseListener l : view.canvas.getMouseListeners()) {
				// 350,300 lies in the link's bounds, 300..400 by 260..340. The press and release
				// go straight to the canvas mouse listeners.
				l.mousePressed(new java.awt.event.MouseEvent(view.canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 350, 300, 1, false));
				l.mouseReleased(new java.awt.event.MouseEvent(view.canvas, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 350, 300, 1, false));
			}
			return null;
		});
		assertEquals(ids.get(1), view.timeline.currentPageId());
	}

	/** Without an album argument the Viewer says so and ends with status -1 (exit held here). */
	@Test
	@SuppressWarnings("removal")
	void noAlbumArgumentShowsTheMessageAndEnds() throws Exception {
		// Starts at 0 so that the expected -1 can only come from a recorded exit call.
		int[] status = { 0 };
		Thread launcher = new Thread(() -> ViewerLauncher.startViewer("Viewer", new String[0]));
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int code) {
				// Only exit calls from the launcher thread are stopped; calls from other threads
				// go through unchanged.
				if (Thread.currentThread() == launcher) {
					status[0] = code;
					throw new SecurityException("exit held by the test");
				}
			}
		});
		// Silences the SecurityException that ends the launcher thread.
		launcher.setUncaughtExceptionHandler((t, e) -> { });
		try {
			launcher.start();
			javax.swing.JDialog message = waitForWindow(javax.swing.JDialog.class, 20000);
			javax.swing.JOptionPane pane = (javax.swing.JOptionPane) find(message, javax.swing.JOptionPane.class);
			assertEquals(com.gallarel.util.Messages.getString("NoMVProject"), pane.getMessage());
			// The OK text is taken from UIManager because JOptionPane labels its button with it.
			edt(() -> { button(message, javax.swing.UIManager.getString("OptionPane.okButtonText")).doClick(); return null; });
			// Waits up to 20 seconds for the launcher to reach its exit call after the message is
			// dismissed.
			launcher.join(20000);
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(-1, status[0]);
	}

	/** Music: page 2's own looping music plays when it shows; the music button pauses and resumes it. */
	@Test
	void pageMusicPlaysLoopsAndPauses() throws Exception {
		File zip = compiled("v6 album", new ArrayList<>(), pages -> {
			try {
				// A one-byte file is enough for it to be picked up by name and compiled.
				java.nio.file.Files.write(new File(editor().getProjectState().project.projectFiles.getObjectsDir(), "tune.wav").toPath(), new byte[] { 1 });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			pages.get(1).setProperty("backgroundSound", "tune.wav");
			// Page 2 loops its music, so active and looping are checked after moving to page 2.
			pages.get(1).setBooleanProperty("loop", true);
		});
		BaseViewer v = open(zip);
		key(v, KeyEvent.VK_RIGHT);
		com.gallarel.preview.MoviePlayer2 music = v.getPrimaryView().player.getMainPlayer();
		assertTrue(music.active);
		assertTrue(music.looping);
		// The music button pauses the player and a second press resumes it.
		press(v, "TT_BkgMusic");
		assertFalse(music.active);
		press(v, "TT_BkgMusic");
		assertTrue(music.active);
	}

	/** Compile: two pages playing the same music file make one album that holds the file. */
	@Test
	void pagesSharingAMusicFileCompile() throws Exception {
		File zip = compiled("v6b album", new ArrayList<>(), pages -> {
			try {
				java.nio.file.Files.write(new File(editor().getProjectState().project.projectFiles.getObjectsDir(), "tune.wav").toPath(), new byte[] { 1 });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			pages.forEach(p -> p.setProperty("backgroundSound", "tune.wav"));
		});
		try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(zip)) {
			// The entry name is joined with File.separator, so it matches the path the compile
			// writes on this system.
			assertNotNull(z.getEntry(String.join(File.separator, "mvresource", "memview", "objects", "tune.wav")));
		}
	}
	/** Intro video: an album with one plays it in the movie player (from its objects) before its first page. */
	@Test
	void introVideoPlaysBeforeTheAlbum() throws Exception {
		List<String> ids = new ArrayList<>();
		File zip = compiled("v9 album", ids, pages -> {
			try {
				Album a = editor().getProjectState().project;
				java.nio.file.Files.write(new File(a.projectFiles.getObjectsDir(), "intro.mov").toPath(), new byte[] { 1 });
				// Setting firstVideo and firstPlayFilename on the album asks the viewer to play
				// intro.mov before the first page.
				a.setBooleanProperty("firstVideo", true);
				a.setProperty("firstPlayFilename", "intro.mov");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// A small blank splash image is set on ViewerLauncher before open runs.
		ViewerLauncher.splashScreen = com.gallarel.framework.ui.ReloadOwner.fromImage(new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB));
		Exception[] failed = { null };
		// Opened on its own thread so that this thread can find and close the movie player while
		// open has not yet returned. Any failure is kept in failed and checked below.
		Thread opening = new Thread(() -> { try { open(zip); } catch (Exception e) { failed[0] = e; } });
		opening.start();
		com.gallarel.util.MoviePlayerDialog player = waitForWindow(com.gallarel.util.MoviePlayerDialog.class, 20000);
		edt(() -> { player.dispatchEvent(new java.awt.event.WindowEvent(player, java.awt.event.WindowEvent.WINDOW_CLOSING)); return null; });
		opening.join(30000);
		assertNull(failed[0]);
		// viewer was set by open on the other thread, and after the video the first page is shown.
		assertEquals(ids.get(0), viewer.getPrimaryView().timeline.currentPageId());
	}

	/**
	 * Sends the press and release to the canvas mouse listeners directly and does not switch
	 * threads; callers run it on the event thread.
	 */
	static void clickAt(PreviewPanel view, int x, int y) {
		for (java.awt.event.MouseListener l : view.canvas.getMouseListeners()) {
			l.mousePressed(new java.awt.event.MouseEvent(view.canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
			l.mouseReleased(new java.awt.event.MouseEvent(view.canvas, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
		}
	}

	/** Clicks the middle of the page's first link of the given kind, where the viewer has placed it. */
	static void clickLink(PreviewPanel view, int type) throws Exception {
		// Reads the timeline's private objects field by reflection to find where each link was
		// placed.
		java.lang.reflect.Field f = view.timeline.getClass().getDeclaredField("objects");
		f.setAccessible(true);
		for (Object o : (java.util.Vector<?>) f.get(view.timeline)) {
			// Uses the first link whose type matches, and clicks the middle of its bounds.
			if (o instanceof com.gallarel.model.LinkItem && ((com.gallarel.model.LinkItem) o).getInt("type") == type) {
				java.awt.Rectangle r = ((com.gallarel.model.LinkItem) o).getBounds();
				clickAt(view, (int) r.getCenterX(), (int) r.getCenterY());
				return;
			}
		}
		// Fails when no link of that kind is on the page.
		fail("no link of kind " + type);
	}

	/**
	 * The other link kinds: a web address and a file go to the system's opener (rundll32 here, not
	 * on a Mac), an audio link plays and a second click stops it, a movie link opens the movie player.
	 */
	@Test
	void eachLinkKindRunsToItsResult() throws Exception {
		String[][] kinds = { { "1", "example.org" }, { "3", "sound.mp3" }, { "4", "notes.pdf" }, { "5", "clip.mov" } };
		File zip = compiled("v5b album", new ArrayList<>(), pages -> {
			for (int i = 0; i < kinds.length; i++) {
				com.gallarel.model.LinkItem link = new com.gallarel.model.LinkItem(pages.get(0));
				link.setAttribute("type", Integer.parseInt(kinds[i][0]));
				// Kind 1 takes its target as a link address; the other kinds name a file, which is
				// written to the objects folder so the compiled album holds it.
				link.setAttribute(i == 0 ? "link" : "fileName", kinds[i][1]);
				if (i > 0) {
					try {
						java.nio.file.Files.write(new File(editor().getProjectState().project.projectFiles.getObjectsDir(), kinds[i][1]).toPath(), new byte[] { 1 });
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
				link.setAttribute("fadeBkgndAudio", "0.5");
				link.setAttribute("muteMovieAudio", "false");
				// Links sit at x = 100, 220, 340 and 460, each 80 wide, so the four areas never
				// overlap.
				link.setBounds(new java.awt.Rectangle(100 + 120 * i, 260, 80, 80));
				pages.get(0).addItem(link);
			}
		});
		BaseViewer v = open(zip);
		PreviewPanel view = v.getPrimaryView();
		var opened = shellOpens();
		edt(() -> { clickLink(view, 1); clickLink(view, 4); return null; });
		// Both shell opens are awaited before the list's contents are checked.
		com.gallarel.pages.PagesSupport.waitFor(() -> opened.call().size() == 2, 10000);
		assertTrue(opened.call().contains("rundll32: open http://example.org"), opened.call().toString());
		assertTrue(opened.call().stream().anyMatch(l -> l.endsWith(File.separator + "notes.pdf")), opened.call().toString());
		// The first click on the audio link starts playback and the second one stops it.
		edt(() -> { clickLink(view, 3); return null; });
		assertTrue(view.player.getAudioPlayer().playing);
		edt(() -> { clickLink(view, 3); return null; });
		assertFalse(view.player.getAudioPlayer().playing);
		// Queued with later because the movie player window is awaited below, after the click has
		// been queued.
		later(() -> { try { clickLink(view, 5); } catch (Exception e) { throw new RuntimeException(e); } });
		com.gallarel.util.MoviePlayerDialog movie = waitForWindow(com.gallarel.util.MoviePlayerDialog.class, 10000);
		// Closed with a window-closing event, as the title bar's close button would send.
		edt(() -> { movie.dispatchEvent(new java.awt.event.WindowEvent(movie, java.awt.event.WindowEvent.WINDOW_CLOSING)); return null; });
		settle();
		assertFalse(movie.isShowing());
	}
}
