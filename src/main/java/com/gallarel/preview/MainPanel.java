/*
 * Abstract full-screen panel that loads a book from a file, shows it in a centered PreviewPanel
 * and ends the application when closed. isOpen must run before saveState: it loads currentBook,
 * which saveState dereferences to build the toolbar, check for a first video and open the book.
 * saveState wires key releases from both this panel and the main window into the page view, so
 * keyboard input reaches it however focus lies. On Mac OS X the constructor registers close with
 * Registry as the close handler, so that path and refresh share the same shutdown.
 */
package com.gallarel.preview;

import com.gallarel.crypto.ProjectLoader;
import com.gallarel.editor2.DisplayHelper;
import com.gallarel.framework.EditorHost;
import com.gallarel.framework.OSXAdapter.OSX_REQUEST_TYPE;
import com.gallarel.framework.Registry;
import com.gallarel.framework.ViewerLauncher;
import com.gallarel.model.Album;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageLayout;
import com.gallarel.util.VideoPlayer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JPanel;

/**
 * Main panel for the full-screen preview window. It holds the page preview
 * and plays the book's first video if it has one.
 */
public abstract class MainPanel extends JPanel implements PlaybackHost, EditorHost {
	/**
	 * Package-visible so KeyReleaseHandler can forward key releases to it; null until saveState
	 * creates it.
	 */
	PreviewPanel pageView;
	private PreviewPanel secondaryView;
	private Album currentBook;
	private Frame frame = ViewerLauncher.mainWindow;
	private PlaybackHost listener = this;
	private Dimension size;
	
	@Override
	public Dimension getPreferredSize() {
		// Null until saveState sets it to the screen size.
		return size;
	}

	/**
	 * @return The book being viewed
	 */
	public final Album getProject() {
		return currentBook;
	}
	
	/**
	 * @return The frame the book is being viewed in
	 */
	public final Frame getFrame2() {
		return frame;
	}
	
	 /**
	  * Registers the close handler on Mac OS X.
	  */
	 public MainPanel() {
		 super();
		 if (AppUtil.isMac()) {
			try {
				// Looks up close on the superclass of the runtime class, which for a direct
				// subclass is MainPanel itself; a lookup or registration failure is only printed
				// and construction still completes.
				Method m = this.getClass().getSuperclass().getMethod("close",
						new Class[]{OSX_REQUEST_TYPE.class, File.class});
				Registry.registerCloseHandler(this, m);
			} catch (Exception e) {
				System.err.println("Error while loading the OSXAdapter:");
				e.printStackTrace();
			}
		 }
	}

	/**
	 * Lays out the page preview, loads the book into it and shows the panel.
	 */
	public final void saveState() {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		size = new Dimension(d.width,d.height);
		setSize(size);
		setBackground(Color.BLACK);
		
			pageView = new PreviewPanel(false);
			// The panel fills the screen while the preview is fixed at 600 pixels high and
			// centered, e.g. a 1280x800 screen with scaledWidth 800 puts it at (240, 100).
			pageView.setBounds((size.width - PageLayout.scaledWidth) / 2, (size.height - 600) / 2,
					PageLayout.scaledWidth, 600);
			try {
				setLayout(null);
				KeyReleaseHandler keyHandler = new KeyReleaseHandler(this);
				addKeyListener(keyHandler);
				// The handler goes on the frame as well, so key releases reach the preview when
				// the frame rather than this panel has focus.
				frame.addKeyListener(keyHandler);
				this.add(pageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		pageView.setHost(this);
		pageView.setNavigator(this);
		
		
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		pageView.project = currentBook;
		pageView.controlBar = getDocument().createToolbar(pageView);
		frame.setCursor(Cursor.getDefaultCursor());

		File firstVideo;
		String firstPlayFilename;
		// A first video is shown only when the book has the firstVideo attribute, a non-null
		// firstPlayFilename, and that file exists in the book's folder; the splash screen is
		// hidden before the player is created.
		if (currentBook.hasAttribute("firstVideo")
				&& (firstPlayFilename = currentBook.getAttribute("firstPlayFilename")) != null) {
			String audioPath = currentBook.folder.getPath();
			if ((firstVideo = new File(audioPath, firstPlayFilename)).exists()) {

				ViewerLauncher.splashScreen.setVisible(false);
				VideoPlayer player = new VideoPlayer(firstVideo.getAbsolutePath(), true);
			}
		}
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// If the book fails to open, the cursor is reset and the panel is never made visible.
		if (!pageView.open(currentBook, null)) {
			frame.setCursor(Cursor.getDefaultCursor());
			return;
		}
		// size and center the main window
		Rectangle rect = GraphicsEnvironment.getLocalGraphicsEnvironment()
		.getMaximumWindowBounds();
		// Centers within the usable screen area, clamped so it never starts left of or above it;
		// with a full-screen size the offsets are 0 and the clamps yield rect.x and rect.y.
		setLocation(Math.max(rect.x, (rect.width - size.width) / 2), 
				Math.max(rect.y, (rect.y + rect.height - size.height) / 2));
		setVisible(true);
		pageView.refreshPages();
		frame.setCursor(Cursor.getDefaultCursor());
	}

	/* (non-Javadoc)
	 * @see com.gallarel.preview.PlaybackHost#isActive()
	 */
	public final boolean isActive() {
		return false;
	}
	
	public final void refresh() {
		// Runs the full shutdown in close, so this ends the process.
		close(OSX_REQUEST_TYPE.QUIT, null);
	}
	
	/**
	 * Close this application and exit
	 */
	public void close(OSX_REQUEST_TYPE type, File file) {
		// pageView is still null if saveState never ran.
		if (pageView != null) {
			pageView.stopTimer();
		}
		DisplayHelper.restoreResolution();
		setVisible(false);
		getParent().setVisible(false);
		// Terminates the JVM; nothing after close runs.
		System.exit(0);
	}
	
	/* (non-Javadoc)
	 * @see com.gallarel.framework.EditorHost#isOpen(java.lang.String)
	 */
	public final boolean isOpen(String name) {
		boolean success = false;
		try {
			currentBook = ProjectLoader.load(new File(name));
			success = true;
			// Square is tested first, so a book carrying both square and portrait gets mode 1; a
			// book with neither gets mode 0.
			if (currentBook.hasAttribute("square"))
				PageLayout.setSizeMode(1);
			else if (currentBook.hasAttribute("portrait"))
				PageLayout.setSizeMode(2);
			else
				PageLayout.setSizeMode(0);
		} catch (Exception e) {
			// A failed load is reported, returns false and leaves any previously loaded
			// currentBook in place.
			ErrorReporter.report(e.toString());
		}
		return success;
	}
	
	/* (non-Javadoc)
	 * @see com.gallarel.preview.PlaybackHost#getFrame()
	 */
	public final PreviewPanel getFrame() { return pageView; }
	
	/**
	 * Returns this panel, since listener is initialised to this.
	 */
	public final PlaybackHost getSettings() { return listener; }
	
	public final PreviewPanel getPrimaryView() { return pageView; }

	public final PreviewPanel getSecondaryView() { return secondaryView; }
}
