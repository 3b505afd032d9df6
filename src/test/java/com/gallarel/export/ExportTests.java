package com.gallarel.export;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Helpers for the export tests. */
final class ExportTests {

	private ExportTests() {
	}

	/** Waits for the next message box (a JOptionPane dialog) and returns its title and message. */
	static String message(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()
						&& ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					return ((Dialog) w).getTitle() + ": " + pane.getMessage();
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message box showed");
	}

	/**
	 * Answers the dialogs a job opens until done() holds: a message box with its first choice
	 * (OK / Yes), a file chooser with the folder, the print dialog with Print. Returns the messages seen.
	 */
	static java.util.List<String> answer(java.util.function.BooleanSupplier done, java.io.File folder, long millis)
			throws Exception {
		java.util.List<String> seen = new java.util.ArrayList<>();
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("job did not end; messages: " + seen);
			}
			com.gallarel.EditorHarness.edt(() -> {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing()) {
						continue;
					}
					JOptionPane pane = find(w, JOptionPane.class);
					javax.swing.JFileChooser chooser = find(w, javax.swing.JFileChooser.class);
					if (pane != null) {
						seen.add(((Dialog) w).getTitle() + ": " + pane.getMessage());
						Object[] options = pane.getOptions();
						pane.setValue(options != null ? options[0] : Integer.valueOf(JOptionPane.OK_OPTION));
					} else if (w.getClass().getName().equals("sun.print.ServiceDialog")) {
						com.gallarel.EditorHarness.button((JDialog) w, "Print").doClick();
					} else if (chooser != null) {
						chooser.setSelectedFile(folder);
						chooser.approveSelection();
					}
				}
				return null;
			});
			Thread.sleep(200);
		}
		return seen;
	}

	static <T> T find(java.awt.Container c, Class<T> type) {
		for (java.awt.Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof java.awt.Container) {
				T t = find((java.awt.Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Whether any dialog is showing. */
	static boolean dialogShowing() {
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && w.isShowing()) {
				return true;
			}
		}
		return false;
	}

	private static printservice.PrintServiceServer server;

	/** The replacement print service on the bundle's webservice.host, started once per run and trusted. */
	static synchronized printservice.PrintServiceServer printService() throws Exception {
		if (server == null) {
			String host = com.gallarel.util.Messages.getString("webservice.host");
			// the server's keys are the test resources whose certificate the test JVM trusts from its
			// start (javax.net.ssl.trustStore in the pom), whatever made an HTTPS call first
			java.io.File store = com.gallarel.EditorHarness.tempDir("printservice");
			for (String name : new String[] { "server.p12", "trust.p12" }) {
				try (java.io.InputStream in = ExportTests.class.getResourceAsStream("/printservice/" + name)) {
					java.nio.file.Files.copy(in, new java.io.File(store, name).toPath());
				}
			}
			server = new printservice.PrintServiceServer(store);
			server.start(Integer.parseInt(host.substring(host.indexOf(':') + 1)), 0);
		}
		return server;
	}
}
