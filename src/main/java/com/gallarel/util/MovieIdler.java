package com.gallarel.util;

import javax.swing.SwingUtilities;

import quicktime.std.clocks.RateCallBack;
import quicktime.std.clocks.TimeBase;

/**
 * Watches the movie's time base and closes the player once playback stops (its rate drops below
 * the given rate).
 */
final class MovieIdler extends RateCallBack {

	private final MoviePlayerDialog dialog;

	MovieIdler(MoviePlayerDialog dialog, TimeBase timeBase, float rate, int flags) {
		super(timeBase, rate, flags);
		this.dialog = dialog;
	}

	@Override
	public void execute() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.stopMovie();
			}
		});
	}
}
