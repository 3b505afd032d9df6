package com.gallarel.files;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.gallarel.EditorHarness;

/** Small helpers to answer the file choosers and message boxes the album jobs show. */
final class Ui {

	private Ui() {
	}

	/** Waits for a showing dialog that holds a component of the type, and returns that component. */
	static <T extends Component> T waitFor(Class<T> type, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			T found = EditorHarness.edt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						T c = find((Container) w, type);
						if (c != null) {
							return c;
						}
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed");
	}

	static <T extends Component> T find(Container c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		for (Component child : c.getComponents()) {
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Answers the next file chooser with the file. */
	static void choose(File file) throws Exception {
		JFileChooser fc = waitFor(JFileChooser.class, 10000);
		EditorHarness.edt(() -> {
			if (file.isDirectory() && fc.getFileSelectionMode() != JFileChooser.FILES_ONLY) {
				fc.setCurrentDirectory(file.getParentFile());
			}
			fc.setSelectedFile(file);
			fc.approveSelection();
			return null;
		});
		waitGone(fc);
	}

	/** Answers the next message box with the button (JOptionPane value, e.g. YES_OPTION), optionally typing text first. */
	static String answer(Object value, String text) throws Exception {
		JOptionPane pane = waitFor(JOptionPane.class, 10000);
		String message = EditorHarness.edt(() -> {
			if (text != null) {
				JTextField field = find(pane, JTextField.class);
				field.setText(text);
				pane.setInputValue(text);
			}
			pane.setValue(value);
			return String.valueOf(pane.getMessage());
		});
		waitGone(pane);
		return message;
	}

	/** Closes the next message box by its window's close box, and returns its message. */
	static String closeBox() throws Exception {
		JOptionPane pane = waitFor(JOptionPane.class, 20000);
		String message = EditorHarness.edt(() -> {
			Window box = javax.swing.SwingUtilities.getWindowAncestor(pane);
			box.dispatchEvent(new java.awt.event.WindowEvent(box, java.awt.event.WindowEvent.WINDOW_CLOSING));
			return String.valueOf(pane.getMessage());
		});
		waitGone(pane);
		return message;
	}

	static void waitGone(Component c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (c.isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	/** The File menu item with the text. */
	static JMenuItem fileItem(String text) throws Exception {
		return EditorHarness.edt(() -> {
			JMenu file = EditorHarness.editor().getMainFrame().getJMenuBar().getMenu(0);
			for (Component c : file.getMenuComponents()) {
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
					return (JMenuItem) c;
				}
			}
			return null;
		});
	}

	/** The item with the text in any menu of the menu bar. */
	static JMenuItem menuItem(String text) throws Exception {
		return EditorHarness.edt(() -> {
			javax.swing.JMenuBar bar = EditorHarness.editor().getMainFrame().getJMenuBar();
			for (int m = 0; m < bar.getMenuCount(); m++) {
				for (Component c : bar.getMenu(m).getMenuComponents()) {
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
						return (JMenuItem) c;
					}
				}
			}
			return null;
		});
	}

	/** Clicks the menu item later (its job may open a modal dialog). */
	static void click(JMenuItem item) {
		EditorHarness.later(item::doClick);
	}

	interface Answer {
		void run() throws Exception;
	}

	/** Runs the job later, answers its dialogs, then waits until the job has returned. */
	static void runAndWaitAfter(Runnable job, Answer answer) throws Exception {
		boolean[] done = { false };
		EditorHarness.later(() -> {
			try {
				job.run();
			} finally {
				done[0] = true;
			}
		});
		answer.run();
		long end = System.currentTimeMillis() + 20000;
		while (!done[0] && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	/** Runs the call later and waits until it has returned. */
	static void runAndWait(Runnable job) throws Exception {
		boolean[] done = { false };
		EditorHarness.later(() -> {
			try {
				job.run();
			} finally {
				done[0] = true;
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (!done[0] && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}
}
