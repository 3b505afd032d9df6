package com.gallarel.editor;

import java.awt.Desktop;
import java.net.URI;

import com.gallarel.editor2.UrlLauncher;
import com.gallarel.util.ErrorReporter;

import org.apache.log4j.Logger;

/**
 * Opens a web address in the desktop's browser.
 */
public final class BrowserLauncher {
	private static final Logger log = Logger.getLogger(BrowserLauncher.class);

	private BrowserLauncher() {
	}

	/**
	 * Uses java.awt.Desktop where it can browse; otherwise the system's own URL opener. A failure
	 * is reported, not thrown.
	 */
	public static void open(String url) {
		log.info("open " + url);
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file:"))
				url = "http://" + url;
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				UrlLauncher.openUrl(url);
			}
		} catch (Exception e) {
			ErrorReporter.report(e, "Could not open " + url);
		}
	}
}
