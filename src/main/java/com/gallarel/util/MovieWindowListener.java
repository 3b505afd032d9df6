package com.gallarel.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stops the movie when its player window is closed.
 */
final class MovieWindowListener extends WindowAdapter {

	private final MoviePlayerDialog dialog;

	MovieWindowListener(MoviePlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.stopMovie();
	}
}
