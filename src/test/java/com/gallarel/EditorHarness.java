package com.gallarel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import com.gallarel.dialogs.StartingPointDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.MainWindow;

/**
 * Starts the editor once per test run, as the program starts it (AppContext.start with the
 * program class "Application"), and gives the tests small helpers to drive its windows.
 */
public final class EditorHarness {

	private static MainWindow window;

	static {
		// the installer's settings (Preferences.systemRoot) stay in the tests' own store, whose
		// folder must be there before its first use (else Java keeps them under java.home)
		new File(System.getProperty("java.util.prefs.systemRoot", "target/test-prefs"), ".systemPrefs").mkdirs();
	}

	private EditorHarness() {
	}

	/** The editor's main window; started on first use, starting-point dialog closed. */
	public static synchronized MainWindow editor() throws Exception {
		if (window == null) {
			AppContext.start("Application", new String[0]);
			StartingPointDialog start = waitForWindow(StartingPointDialog.class, 20000);
			// hidden first, as the dialog's own close does, so its overlay stops taking the keys
			edt(() -> { start.setVisible(false); start.dispose(); return null; });
			window = AppContext.window;
		}
		return window;
	}

	/** Runs the call on the event thread and returns its result. */
	public static <T> T edt(Callable<T> call) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return call.call();
		}
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Starts a job on the event thread without waiting, e.g. one that opens a modal dialog. */
	public static void later(Runnable job) {
		SwingUtilities.invokeLater(job);
	}

	/** Waits until a window of the type shows, and returns it. */
	public static <T extends Window> T waitForWindow(Class<T> type, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed");
	}

	/** Waits until the event thread has handled everything queued so far. */
	public static void settle() throws Exception {
		edt(() -> null);
	}

	/** The first button under c whose text is the given text. */
	public static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Makes a new album the way File > New does after its dialog (ProjectController.createProject
	 * and the first page), in a new temporary folder, and returns the album file.
	 */
	public static File newAlbum(String title) throws Exception {
		MainWindow w = editor();
		File dir = tempDir("album");
		waitForPageChange();
		edt(() -> {
			w.getProjectState().dirty = false;
			if (!w.getProjectState().createProject(title, dir.getPath())) {
				throw new AssertionError("album not created");
			}
			return null;
		});
		addBlankPage();
		// File > New saves the album once its first page is in (ProjectController.newProject)
		edt(() -> com.gallarel.actions.ActionFactory.getAction(com.gallarel.actions.SaveAction.class).perform());
		return w.getProjectState().projectFile;
	}

	/** Adds a blank page after the selected one, as Insert > New Page does with "Blank Page" chosen. */
	public static void addBlankPage() throws Exception {
		int[] result = { -2 };
		later(() -> result[0] = com.gallarel.actions.NewPageAction.addPage(false));
		com.gallarel.dialogs.PageTemplateDialog dialog =
				waitForWindow(com.gallarel.dialogs.PageTemplateDialog.class, 10000);
		AbstractButton ok = button(dialog, com.gallarel.util.Messages.get("OK"));
		while (!edt(() -> ok.isEnabled())) {
			Thread.sleep(20);
		}
		edt(() -> {
			ok.doClick();
			return null;
		});
		while (result[0] == -2) {
			Thread.sleep(20);
		}
		if (result[0] != 0) {
			throw new AssertionError("no page added");
		}
		// the strip shows the new page through a page change; the test goes on once it is shown
		waitForPageChange();
	}

	/**
	 * Waits while a page change runs, as a user waits for it: its overlay over the window, and its thread. Adding a
	 * page starts two; the first to end hides the overlay while the other still draws a thumbnail, and drawing the
	 * shown page deselects its objects.
	 */
	public static void waitForPageChange() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while ((edt(() -> editor().getDefaultView().isVisible()) || Thread.getAllStackTraces().values().stream()
				.anyMatch(stack -> java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().equals("com.gallarel.framework.SelectionAction"))))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		settle();
	}

	/** Closes every dialog still showing (e.g. after a failed test), hidden first as its own close does, so its overlay stops taking the main window's keys. */
	public static void closeDialogs() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof java.awt.Dialog && w.isShowing()) {
					w.setVisible(false);
					w.dispose();
				}
			}
			return null;
		});
	}

	/**
	 * What the OS shell stand-in (stubs/shell/rundll32, first on the tests' PATH) is asked to open
	 * from now on: its record (RUNDLL32_LOG) is cleared, and the call reads back its lines.
	 */
	public static Callable<java.util.List<String>> shellOpens() throws Exception {
		java.nio.file.Path log = new File(System.getenv("RUNDLL32_LOG")).toPath();
		Files.deleteIfExists(log);
		return () -> Files.exists(log) ? Files.readAllLines(log) : java.util.List.of();
	}

	/** A new empty folder for a test. */
	public static File tempDir(String prefix) throws Exception {
		return Files.createTempDirectory(prefix).toFile();
	}
}
