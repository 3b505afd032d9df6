/*
 * Every method ends in the log-only helpers or in report(Throwable, String, Component), which logs
 * and then calls show; the many other names only forward to these. show skips the dialog when
 * dialogs are switched off or there is no display. It also catches runtime failures of the dialog
 * itself, so reporting an error does not break the caller's own error path.
 */
package com.gallarel.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Logs errors with log4j; the report and show methods also tell the user in an error dialog
 * (never in a headless environment, and never throwing).
 */
public final class ErrorReporter {

	private static final Logger log = Logger.getLogger(ErrorReporter.class);

	/**
	 * Shared by all callers and read only by show, so setEnabled(false) silences the dialogs while
	 * logging goes on.
	 */
	private static boolean enabled = true;

	private ErrorReporter() {
	}

	/** Turns the error dialogs on or off; logging always happens. */
	public static void setEnabled(boolean on) {
		enabled = on;
	}

	// ---- log only ----

	public static void log(Throwable t) {
		// String.valueOf keeps a null throwable from failing here; the logged message is then the
		// text "null".
		log.error(String.valueOf(t), t);
	}

	public static void log(String message) {
		log.error(message);
	}

	public static void logError(Throwable t) {
		log(t);
	}

	public static void logError(String message) {
		log(message);
	}

	public static void logException(Throwable t) {
		log(t);
	}

	public static void logMessage(String message) {
		log(message);
	}

	public static void logOnly(Throwable t) {
		log(t);
	}

	public static void reportQuietly(Throwable t) {
		log(t);
	}

	/** Errors while painting are only logged, so a failing paint does not open dialog after dialog. */
	public static void reportRenderError(Throwable t) {
		log(t);
	}

	public static void logWarning(Throwable t) {
		log.warn(String.valueOf(t), t);
	}

	public static void warn(Throwable t) {
		logWarning(t);
	}

	public static void warn(String message) {
		log.warn(message);
	}

	// ---- log and tell the user ----

	public static void report(Throwable t) {
		report(t, null, null);
	}

	public static void report(String message) {
		log(message);
		show(null, message, null);
	}

	public static void report(Throwable t, String message) {
		report(t, message, null);
	}

	public static void report(Throwable t, Component parent) {
		report(t, null, parent);
	}

	public static void report(Throwable t, String message, Component parent) {
		// With a message, the message is the log entry and t is logged as its cause; without one,
		// the throwable's own text is used.
		if (message != null) {
			log.error(message, t);
		} else {
			log(t);
		}
		show(parent, text(t, message), null);
	}

	public static void reportError(Throwable t) {
		report(t);
	}

	public static void reportError(String message) {
		report(message);
	}

	public static void reportError(Throwable t, String message) {
		report(t, message);
	}

	public static void reportException(Throwable t) {
		report(t);
	}

	public static void reportThrowable(Throwable t) {
		report(t);
	}

	public static void reportToUser(Throwable t, String message, Component parent) {
		report(t, message, parent);
	}

	public static void reportWithMessage(Throwable t, String message) {
		report(t, message);
	}

	public static void showError(String message) {
		report(message);
	}

	public static void showError(Throwable t) {
		report(t);
	}

	public static void showError(String message, Component parent) {
		log(message);
		show(parent, message, null);
	}

	public static void showError(Throwable t, Component parent) {
		report(t, parent);
	}

	public static void showError(Throwable t, String message) {
		report(t, message);
	}

	public static void showError(Throwable t, String message, Component parent) {
		report(t, message, parent);
	}

	public static void showError(Component parent, String message, String title) {
		log(message);
		show(parent, message, title);
	}

	public static void showException(Throwable t) {
		report(t);
	}

	public static void showMessage(String message) {
		report(message);
	}

	/**
	 * Builds the dialog text. Message "Save failed" with an IOException gives "Save failed", a
	 * line break, then the exception text; with no message, only the throwable's text (or "null")
	 * is shown.
	 */
	private static String text(Throwable t, String message) {
		if (message == null) {
			return String.valueOf(t);
		}
		if (t == null) {
			return message;
		}
		return message + "\n" + t;
	}

	private static void show(Component parent, String message, String title) {
		// Returns before any dialog is built when dialogs are off or the environment is headless;
		// the caller has already logged the error.
		if (!enabled || GraphicsEnvironment.isHeadless()) {
			return;
		}
		// The default title is looked up in Messages inside this try, so a failing lookup is
		// logged the same way as a failing dialog.
		try {
			JOptionPane.showMessageDialog(parent, message,
					title != null ? title : Messages.get("Error"),
					JOptionPane.ERROR_MESSAGE);
		} catch (RuntimeException e) {
			log.error("Unable to show error dialog", e);
		}
	}
}
