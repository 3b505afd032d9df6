package com.gallarel.files;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.gallarel.framework.AppContext;

/**
 * Run in its own JVM by StartAndExitTest: starts the editor as `Application <album file>`, reports
 * when that album is open, marks it changed and closes the main window, answering Yes to the save
 * prompt. The program itself must then end the JVM. With -DcloseBox=true it closes the prompt by
 * its close box instead, reports whether the editor kept the unsaved album, and ends with 5.
 */
public final class ExitDriver {

	private ExitDriver() {
	}

	public static void main(String[] args) throws Exception {
		File album = new File(args[0]);
		Class.forName("Application").getMethod("main", String[].class).invoke(null, (Object) args);
		long end = System.currentTimeMillis() + 40000;
		while (System.currentTimeMillis() < end && (AppContext.window == null
				|| AppContext.window.getProjectState().project == null
				|| !album.equals(AppContext.window.getProjectState().projectFile))) {
			Thread.sleep(100);
		}
		if (System.currentTimeMillis() >= end) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w.isShowing() && w instanceof java.awt.Container) {
					JOptionPane pane = Ui.find((java.awt.Container) w, JOptionPane.class);
					System.out.println("SHOWING " + w.getClass().getName() + (pane == null ? "" : " " + pane.getMessage()));
				}
			}
			System.exit(3);
		}
		System.out.println("OPENED " + album);
		Thread.sleep(1500);
		AppContext.window.getProjectState().dirty = true;
		JFrame frame = AppContext.window.getMainFrame();
		javax.swing.SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		if (Boolean.getBoolean("closeBox")) {
			// the prompt closed by its close box: the editor must stay, album open and unsaved
			Ui.closeBox();
			Thread.sleep(3000);
			boolean kept = frame.isShowing() && AppContext.window.getProjectState().dirty
					&& album.equals(AppContext.window.getProjectState().projectFile);
			System.out.println(kept ? "KEPT" : "NOT KEPT");
			AppContext.window.getProjectState().dirty = false;
			System.exit(5);
		}
		JOptionPane pane = Ui.waitFor(JOptionPane.class, 20000);
		javax.swing.SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.YES_OPTION));
		Thread.sleep(30000);
		System.exit(4);
	}
}
