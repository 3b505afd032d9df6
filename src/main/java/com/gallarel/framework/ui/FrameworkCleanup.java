package com.gallarel.framework.ui;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;

/**
 * Memory housekeeping after large jobs (closing an album, a preview, an export page), plus the
 * drag-size read-out of a marquee selection on the canvas it is made for and the selecting and
 * editing of that canvas's objects with the mouse.
 */
public final class FrameworkCleanup {
	private static final Logger log = Logger.getLogger(FrameworkCleanup.class);

	private JComponent canvas;
	Point startPoint;
	Point endPoint;

	public FrameworkCleanup(JComponent canvas) {
		this.canvas = canvas;
		canvas.addMouseMotionListener(new SelectionDragAdapter(this));
		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				startPoint = e.getPoint();
				endPoint = startPoint;
				select(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// a double-click edits the object as Edit > Editor does
				if (e.getClickCount() == 2)
					AppContext.instance.getProjectController().editObjectLater(page().getObjectAt(page().unscalePoint(e.getPoint())));
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				startPoint = null;
				endPoint = null;
			}
		});
	}

	private PageCanvas page() {
		return (PageCanvas) canvas;
	}

	/**
	 * A press selects the top-most object under the pointer (Shift or the menu-shortcut key adds
	 * it to the selection or takes it out), an empty spot clears the selection; the Control Panel
	 * shows the selected object's pane, its handles take the press on to start a move or resize,
	 * and the canvas takes the keyboard focus for the shortcuts.
	 */
	void select(MouseEvent e) {
		canvas.requestFocusInWindow();
		// a press on a handle of the selection is the handles' own (resize)
		for (Object o : page().getSelectedObjects())
			if (((Item) o).getSource() != null && ((Item) o).getSource().findHandle(e.getPoint()) != null)
				return;
		// a locked page shows its picture, as locking it cleared the selection: nothing on it is picked
		boolean locked = page().getCurrentPage() != null && page().getCurrentPage().isLocked();
		Item item = locked ? null : page().getObjectAt(page().unscalePoint(e.getPoint()));
		boolean toggle = e.isShiftDown() || (e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
		if (page().toggleSelection(item, toggle)) {
			if (item != null && item.isSelected() && item.getSource() != null)
				item.getSource().mouseHandler.mousePressed(e);
			page().render();
		}
		AppContext.window.getSettings().setDocument(page().getSelectedObject());
	}

	/** The marquee selection state; this object itself. */
	FrameworkCleanup getSelection() {
		return this;
	}

	/** True while a marquee drag is in progress. */
	boolean isActive() {
		return startPoint != null && endPoint != null;
	}

	void setEndPoint(Point p) {
		endPoint = new Point(p);
	}

	void refresh() {
		canvas.repaint();
	}

	// no runFinalization here: it runs on the event thread, and a finalizer that disposes a
	// window (SpellChecker) waits for that thread
	private static void collect() {
		System.gc();
	}

	private static String memory() {
		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory() / 1048576L;
		long free = rt.freeMemory() / 1048576L;
		return (total - free) + "MB used, " + free + "MB free, " + total + "MB total, "
				+ (rt.maxMemory() / 1048576L) + "MB max";
	}

	/** Frees memory after a big job (preview, compile, picker). */
	public static void cleanup() {
		collect();
		log.debug("Cleanup: " + memory());
	}

	/** Frees memory after the album was closed or replaced. */
	public static void reset() {
		collect();
		log.debug("Reset: " + memory());
	}

	/** Frees memory between two rendered pages. */
	public static void release() {
		System.gc();
	}

	/** Writes memory use and every live thread to the log (debug key). */
	public static void dumpState() {
		log.info("Memory: " + memory());
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			StringBuilder sb = new StringBuilder();
			sb.append("Thread ").append(t.getName()).append(" [").append(t.getState()).append(']');
			for (StackTraceElement el : e.getValue())
				sb.append("\n    at ").append(el);
			log.info(sb.toString());
		}
	}
}
