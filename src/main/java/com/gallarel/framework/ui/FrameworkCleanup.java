package com.gallarel.framework.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Memory housekeeping after large jobs (closing an album, a preview, an export page), plus the
 * drag-size read-out of a marquee selection on the canvas it is made for.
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
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				startPoint = null;
				endPoint = null;
			}
		});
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
