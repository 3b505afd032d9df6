package com.gallarel.util;

import java.awt.Frame;

/**
 * Plays a movie in a modal player window; the constructor returns when the player is closed (or,
 * when closeAtEnd is set, when the movie has finished).
 */
public final class VideoPlayer {

	public VideoPlayer(String fileName, boolean closeAtEnd) {
		new MoviePlayerDialog((Frame) null, fileName, closeAtEnd, false);
	}
}
